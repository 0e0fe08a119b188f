package com.garrevel.core.model

/** Outcome of a client operation; modelled explicitly so error paths are
 * visible at every call site. */
sealed interface EsseResult<out T> {
    data class Success<T>(val value: T) : EsseResult<T>
    /**
     * Typed Nothing, so through covariance one Failure stands in for any EsseResult<T>.
     */
    data class Failure(val error: EsseError) : EsseResult<Nothing>
}
