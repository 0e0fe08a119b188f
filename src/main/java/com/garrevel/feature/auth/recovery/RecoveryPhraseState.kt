package com.garrevel.feature.auth.recovery

/**
 * Immutable UI state for recovery phrase backup flow.
 * Never stores phrase text or confirmation attempts.
 */
data class RecoveryPhraseState(
    val step: Step = Step.Generating,
    val isPhraseReady: Boolean = false,
    val hasAcknowledged: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * False on every step except Displaying, so a leftover acknowledgement cannot enable
     * continuing during Generating or Confirming.
     */
    val canContinueFromDisplay: Boolean
        get() = step == Step.Displaying && isPhraseReady && hasAcknowledged && !isSubmitting

    enum class Step {
        Generating,
        Displaying,
        Confirming,
    }
}
