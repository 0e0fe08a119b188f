/*
 * Checks sign-in and sign-up fields locally; each check is a standalone pure predicate, so callers
 * may run them in any order.
 */
package com.garrevel.feature.auth

/**
 * Validation locale légère des champs d'authentification.
 */
internal object AuthValidation {
    /**
     * Handles are not trimmed and must be lowercase, so "Bob" fails.
     */
    private val HANDLE_REGEX = Regex("^[a-z0-9_]{3,24}$")
    private val EMAIL_REGEX = Regex("^[^@\\s]+@[^@\\s.]+\\.[^@\\s]+$")

    /** Longueur minimale d'un mot de passe. */
    const val MIN_PASSWORD_LENGTH = 8

    fun isEmailPlausible(email: String): Boolean = EMAIL_REGEX.matches(email.trim())

    fun isHandleValid(handle: String): Boolean = HANDLE_REGEX.matches(handle)

    fun isPasswordAcceptable(password: CharArray): Boolean = password.size >= MIN_PASSWORD_LENGTH

    fun isDisplayNameValid(displayName: String): Boolean = displayName.trim().isNotEmpty()
}
