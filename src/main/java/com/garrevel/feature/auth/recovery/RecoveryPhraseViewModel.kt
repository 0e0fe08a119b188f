/*
 * Drives a recovery-phrase backup screen: UI intents move one state flow through the generating,
 * displaying and confirming steps, and one-shot copy and navigation requests go out through a
 * channel. The phrase from the backup service is kept only here, as a char array, and is handed to
 * the UI in fixed-size segments. That array is overwritten with spaces when a new phrase replaces
 * it and when the view model is cleared. Each confirmation attempt is checked by the backup
 * service and then wiped, whatever the result.
 */
package com.garrevel.feature.auth.recovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.feature.auth.toAuthMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

@HiltViewModel
class RecoveryPhraseViewModel @Inject constructor(
    private val backup: RecoveryPhraseBackup,
) : ViewModel() {
    private val _state = MutableStateFlow(RecoveryPhraseState())
    val state: StateFlow<RecoveryPhraseState> = _state.asStateFlow()

    /**
     * Buffered, so effects sent before the UI starts collecting are queued, not dropped;
     * receiveAsFlow hands each effect to only one collector.
     */
    private val _effects = Channel<RecoveryPhraseEffect>(Channel.BUFFERED)
    val effects: Flow<RecoveryPhraseEffect> = _effects.receiveAsFlow()

    /**
     * A CharArray so it can be overwritten in place; it stays null until generation succeeds, and
     * phraseSegments returns null until then.
     */
    private var generatedPhrase: CharArray? = null

    fun onIntent(intent: RecoveryPhraseIntent) {
        when (intent) {
            RecoveryPhraseIntent.Generate -> generate()
            is RecoveryPhraseIntent.AcknowledgementChanged -> {
                _state.value = _state.value.copy(hasAcknowledged = intent.checked)
            }
            RecoveryPhraseIntent.ProceedToConfirmation -> {
                // Ignored with no error unless canContinueFromDisplay holds.
                if (_state.value.canContinueFromDisplay) {
                    _state.value = _state.value.copy(step = RecoveryPhraseState.Step.Confirming, errorMessage = null)
                }
            }
            is RecoveryPhraseIntent.ConfirmAttempt -> confirm(intent.attempt)
            RecoveryPhraseIntent.PhraseCopied -> viewModelScope.launch {
                _effects.send(RecoveryPhraseEffect.CopyPhraseRequested)
            }
            RecoveryPhraseIntent.BackToDisplay -> {
                _state.value = _state.value.copy(step = RecoveryPhraseState.Step.Displaying, errorMessage = null)
            }
            RecoveryPhraseIntent.ErrorDismissed -> {
                _state.value = _state.value.copy(errorMessage = null)
            }
        }
    }

    /**
     * Returns the phrase grouped in fixed-length segments for display.
     */
    fun phraseSegments(segmentLength: Int = SEGMENT_LENGTH): List<String>? =
        generatedPhrase
            ?.toList()
            ?.chunked(segmentLength) { characters -> characters.joinToString(separator = "") }

    private fun generate() {
        // Blocks a second request while one is running or once a phrase exists.
        if (_state.value.isSubmitting || _state.value.isPhraseReady) return
        _state.value = _state.value.copy(step = RecoveryPhraseState.Step.Generating, isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = backup.createRecoveryPhrase()) {
                is EsseResult.Success -> {
                    // Wipes the earlier phrase before its reference is dropped.
                    generatedPhrase?.fill(' ')
                    generatedPhrase = result.value
                    _state.value = _state.value.copy(
                        step = RecoveryPhraseState.Step.Displaying,
                        isPhraseReady = true,
                        isSubmitting = false,
                    )
                }
                is EsseResult.Failure -> {
                    // isPhraseReady stays false, so Generate can be sent again after a failure.
                    _state.value = _state.value.copy(isSubmitting = false, errorMessage = result.error.toAuthMessage())
                }
            }
        }
    }

    private fun confirm(attempt: CharArray) {
        // Clears any earlier mismatch message as the new attempt starts.
        _state.value = _state.value.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // The comparison happens in the backup service, not against generatedPhrase.
                if (backup.matchesGeneratedPhrase(attempt)) {
                    _state.value = _state.value.copy(isSubmitting = false)
                    _effects.send(RecoveryPhraseEffect.NavigateToHome)
                } else {
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        errorMessage = "La phrase saisie ne correspond pas. Revenez à l'écran précédent pour la relire.",
                    )
                }
            } finally {
                // Wipe the submitted attempt whatever the outcome.
                attempt.fill(' ')
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        generatedPhrase?.fill(' ')
        generatedPhrase = null
        // Also tells the backup service to drop its own copy of the phrase.
        backup.clearGeneratedPhrase()
    }

    private companion object {
        /**
         * With 4, phraseSegments splits a 10-character phrase into segments of 4, 4 and 2
         * characters.
         */
        const val SEGMENT_LENGTH = 4
    }
}
