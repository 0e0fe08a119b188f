package com.garrevel.feature.auth.signin

/**
 * Sealed, so an exhaustive when over these effects must cover every case.
 */
sealed interface SignInEffect {
    /** One-off message to show to the user. */
    data class ShowMessage(val message: String) : SignInEffect

    /** Go to the home screen. */
    data object NavigateToHome : SignInEffect

    /** Go to device setup. */
    data object NavigateToDeviceSetup : SignInEffect

    /** Go to the sign-up screen. */
    data object NavigateToSignUp : SignInEffect
}
