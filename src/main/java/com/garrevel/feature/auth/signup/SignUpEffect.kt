package com.garrevel.feature.auth.signup

/** One-shot side effects of the sign-up screen. */
sealed interface SignUpEffect {
    data class ShowMessage(val message: String) : SignUpEffect

    /**
     * Data object, so every emission is equal to every other.
     */
    data object NavigateToDeviceSetup : SignUpEffect

    data object NavigateToSignIn : SignUpEffect
}
