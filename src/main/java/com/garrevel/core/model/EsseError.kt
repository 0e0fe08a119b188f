package com.garrevel.core.model

/**
 * The closed set of failures every layer may produce.
 */
sealed interface EsseError {
    /** Target absent. */
    data object NotFound : EsseError

    /** Missing/invalid authentication. */
    data object Unauthorized : EsseError

    /** Authenticated but not permitted. */
    data object Forbidden : EsseError

    /** State conflict. */
    data class Conflict(val detail: String?) : EsseError

    /** No network / caller-side transport failure. */
    data object Offline : EsseError

    /** Network failure, with the HTTP status when there is one. */
    data class Network(val httpStatus: Int?, val detail: String?) : EsseError

    /** Encrypt/verify failure. */
    data class Crypto(val detail: String?) : EsseError

    /** Android Keystore unavailable. */
    data object KeystoreUnavailable : EsseError

    /** An encrypted event arrived for a session we hold no key for. */
    data object MissingSessionKey : EsseError

    /** Consent for the given scope is required. */
    data class ConsentRequired(val scope: ContributionScope) : EsseError

    /** Anything else, with an optional diagnostic detail. */
    data class Unexpected(val detail: String?) : EsseError
}
