package com.garrevel.feature.auth.recovery

import java.util.Arrays

/** Intents that drive the recovery phrase state machine. */
sealed interface RecoveryPhraseIntent {
    /** Starts phrase generation. */
    data object Generate : RecoveryPhraseIntent

    /** Moves from display to confirmation. */
    data object ProceedToConfirmation : RecoveryPhraseIntent

    /** Returns to the display step so the user can re-read the phrase. */
    data object BackToDisplay : RecoveryPhraseIntent

    /** Updates whether the acknowledgement checkbox is checked. */
    data class AcknowledgementChanged(val checked: Boolean) : RecoveryPhraseIntent

    /**
     * Confirms the user's attempt against the generated phrase.
     */
    data class ConfirmAttempt(val attempt: CharArray) : RecoveryPhraseIntent {
        // Compares the attempt by content rather than by array reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConfirmAttempt) return false
            // Element-wise comparison, so two attempts with the same characters are equal even
            // when they are held in separate arrays.
            return Arrays.equals(attempt, other.attempt)
        }

        /**
         * Hashes array contents to stay consistent with equals; the data class default would hash
         * the array reference, so equal attempts could hash differently.
         */
        override fun hashCode(): Int = Arrays.hashCode(attempt)
    }

    /** User tapped the copy action on the display step. */
    data object PhraseCopied : RecoveryPhraseIntent

    /** Dismisses the current error state. */
    data object ErrorDismissed : RecoveryPhraseIntent
}
