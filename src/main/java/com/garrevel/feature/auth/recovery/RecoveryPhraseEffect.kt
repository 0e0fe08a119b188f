package com.garrevel.feature.auth.recovery

/** One-shot events of the recovery phrase flow. */
sealed interface RecoveryPhraseEffect {
    /** Navigates to Home. */
    data object NavigateToHome : RecoveryPhraseEffect

    /** Requests the view to copy the phrase to the clipboard. */
    data object CopyPhraseRequested : RecoveryPhraseEffect

    /** Presents a message without navigating. */
    data class ShowMessage(val message: String) : RecoveryPhraseEffect
}
