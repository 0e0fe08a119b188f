package com.garrevel.feature.auth.signin

import java.util.Arrays

/** User actions on the sign-in screen. */
sealed interface SignInIntent {
    data class EmailChanged(val value: String) : SignInIntent
    data class PasswordChanged(val value: CharArray) : SignInIntent {
        // Compare by array contents rather than by reference
        override fun equals(other: Any?): Boolean {
            // Same instance returns early, skipping the element-by-element comparison.
            if (this === other) return true
            if (other !is PasswordChanged) return false
            return Arrays.equals(value, other.value)
        }

        /**
         * Hashes the same contents that equals compares, so equal intents hash alike.
         */
        override fun hashCode(): Int = Arrays.hashCode(value)
    }
    /**
     * Carries the password itself, since SignInState keeps only whether one was entered.
     */
    data class Submit(val password: CharArray) : SignInIntent {   // password sign-in
        // Compare by array contents rather than by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Submit) return false
            return Arrays.equals(password, other.password)
        }

        override fun hashCode(): Int = Arrays.hashCode(password)
    }
    data object RequestMagicLink : SignInIntent
    data object GoToSignUp : SignInIntent
    data object ErrorDismissed : SignInIntent
}
