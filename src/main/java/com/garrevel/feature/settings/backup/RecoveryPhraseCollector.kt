/*
 * Turns key backup effects from a flow into the recovery phrase held in Compose state. A new
 * phrase replaces the held one, a created or deleted backup clears it, and a restore only calls
 * onNavigateBack, leaving the state as it is.
 */
package com.garrevel.feature.settings.backup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Any phrase currently held is erased before it is replaced or cleared.
internal class RecoveryPhraseCollector(
    private val onNavigateBack: () -> Unit,
    private val recoveryPhraseState: MutableState<CharArray?>,
) : FlowCollector<KeyBackupEffect> {
    override suspend fun emit(effect: KeyBackupEffect) {
        // Because the subject is a sealed interface, this when must handle each effect type, so a
        // new effect will not compile until a branch is added here.
        when (effect) {
            is KeyBackupEffect.ShowRecoveryPhrase -> {
                // erasePhrase runs on the old array before the state drops its only reference
                // here.
                recoveryPhraseState.value?.erasePhrase()
                recoveryPhraseState.value = effect.recoveryPhrase
            }
            is KeyBackupEffect.BackupCreated -> {
                recoveryPhraseState.value?.erasePhrase()
                recoveryPhraseState.value = null
            }
            is KeyBackupEffect.BackupRestored -> onNavigateBack()
            is KeyBackupEffect.BackupDeleted -> {
                recoveryPhraseState.value?.erasePhrase()
                recoveryPhraseState.value = null
            }
        }
    }
}
