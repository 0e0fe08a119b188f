package com.garrevel.feature.auth.signup

/** Every user action on the sign-up screen. */
sealed interface SignUpIntent {
    data class EmailChanged(val value: String) : SignUpIntent
    data class HandleChanged(val value: String) : SignUpIntent
    data class DisplayNameChanged(val value: String) : SignUpIntent
    /**
     * A CharArray can be overwritten after use, unlike a String. Changing its contents later also
     * changes equals and hashCode, so an instance must not sit in a hash set or map while its
     * array is altered.
     */
    data class PasswordChanged(val value: CharArray) : SignUpIntent {
        // Arrays are compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PasswordChanged) return false
            return value.contentEquals(other.value)
        }

        /**
         * Kept in step with equals, so equal contents hash alike.
         */
        override fun hashCode(): Int = value.contentHashCode()
    }

    /** Submit the registration with the given [password]. */
    data class Submit(val password: CharArray) : SignUpIntent {
        // Arrays are compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Submit) return false
            return password.contentEquals(other.password)
        }

        override fun hashCode(): Int = password.contentHashCode()
    }

    data object ErrorDismissed : SignUpIntent
    data object GoToSignIn : SignUpIntent
}
