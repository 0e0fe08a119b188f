package com.garrevel.feature.auth.signin

/**
 * Render-ready state for the sign-in screen. The draft password itself is not part of this
 * state; only whether one has been entered ([hasPassword]).
 */
data class SignInState(
    val email: String = "",
    val isEmailValid: Boolean = false,
    val hasPassword: Boolean = false,
    val isSubmitting: Boolean = false,
    val magicLinkSent: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * Both actions are blocked while a request is in flight; password sign-in also needs an
     * entered password.
     */
    val canSubmitPassword: Boolean get() = isEmailValid && hasPassword && !isSubmitting
    val canRequestMagicLink: Boolean get() = isEmailValid && !isSubmitting
}
