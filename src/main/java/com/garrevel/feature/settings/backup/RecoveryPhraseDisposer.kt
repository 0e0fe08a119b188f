/*
 * Clears the shown recovery phrase when its disposable effect leaves composition, calling
 * erasePhrase on the array before setting the state to null.
 */
package com.garrevel.feature.settings.backup

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

public class RecoveryPhraseDisposer(
    private val recoveryPhraseState: MutableState<CharArray?>,
) : DisposableEffectResult {
    override fun dispose() {
        recoveryPhraseState.value?.erasePhrase()
        recoveryPhraseState.value = null
    }
}
