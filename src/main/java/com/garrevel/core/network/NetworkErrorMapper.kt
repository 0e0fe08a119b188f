package com.garrevel.core.network

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import io.github.jan.supabase.exceptions.HttpRequestException
import io.github.jan.supabase.exceptions.RestException
import java.util.concurrent.CancellationException

/**
 * Maps thrown exceptions onto the closed [EsseError] domain type.
 *
 * Transport failures map to [EsseError.Offline]; other failures are mapped by the HTTP status code
 * a supabase-kt [RestException] carries, or else one found in the exception message, if any.
 */
suspend inline fun <T> runNetworkCatching(block: () -> T): EsseResult<T> =
    try {
        EsseResult.Success(block())
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming a Failure.
        throw e
    } catch (e: Throwable) {
        EsseResult.Failure(e.toEsseError())
    }

fun Throwable.toEsseError(): EsseError {
    // Checked before the status lookup, so a transport failure is never classified by a number in
    // its message.
    if (isTransportFailure(this)) return EsseError.Offline
    val status = httpStatusOrNull(this)
    return when {
        status == null -> EsseError.Unexpected(message)
        status == 401 -> EsseError.Unauthorized
        status == 403 -> EsseError.Forbidden
        status == 404 -> EsseError.NotFound
        // Any other 4xx/5xx lands here, e.g. 500 gives Network(500, message).
        status == 409 -> EsseError.Conflict(message)
        else -> EsseError.Network(status, message)
    }
}

private fun isTransportFailure(throwable: Throwable): Boolean {
    // Walk the cause chain (up to 8 levels): wrapper exceptions may hide the transport failure
    // behind one or more causes. Matches the marker type or typical class-name fragments.
    var current: Throwable? = throwable
    var depth = 0
    while (current != null && depth < 8) {
        // supabase-kt reports a request that never got an answer as HttpRequestException.
        if (current is EsseTransportException || current is HttpRequestException) return true
        // Anonymous classes have no simple name; the empty string matches none of the fragments.
        val name = current::class.simpleName.orEmpty()
        val isTransport = name.endsWith("IOException") ||
            name.contains("Timeout") ||
            name.contains("UnknownHost") ||
            name.contains("ConnectException") ||
            name.contains("SocketException") ||
            name.contains("SSLException")
        if (isTransport) return true
        current = current.cause
        depth++
    }
    return false
}

/**
 * Matches the first standalone 4xx/5xx number, e.g. "HTTP 404 Not Found" gives 404.
 */
private val HTTP_STATUS_REGEX = Regex("""\b[45]\d{2}\b""")

private fun httpStatusOrNull(throwable: Throwable): Int? {
    // supabase-kt keeps the status out of its messages.
    if (throwable is RestException) return throwable.statusCode
    val message = throwable.message ?: return null
    return HTTP_STATUS_REGEX.find(message)?.value?.toIntOrNull()
}
