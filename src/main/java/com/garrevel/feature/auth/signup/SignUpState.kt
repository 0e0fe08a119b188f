package com.garrevel.feature.auth.signup

/**
 * Immutable UI state for the sign-up screen. The password itself is not held in state.
 */
data class SignUpState(
    val email: String = "",
    val handle: String = "",
    val displayName: String = "",
    val isEmailValid: Boolean = false,
    val isHandleValid: Boolean = false,
    val isDisplayNameValid: Boolean = false,
    val isPasswordValid: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
) {
    /** Whether every field is valid and no submission is in progress. */
    val canSubmit: Boolean
        get() =
            isEmailValid && isHandleValid && isDisplayNameValid && isPasswordValid &&
                !isSubmitting
}
