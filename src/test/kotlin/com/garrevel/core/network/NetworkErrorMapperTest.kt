/*
 * Checks how runNetworkCatching turns a block's outcome into an EsseResult. A transport failure
 * becomes Offline even when it is wrapped or its message carries a status. A status number in the
 * message picks Unauthorized, Forbidden, NotFound, Conflict or Network, and anything else becomes
 * Unexpected. A normal return becomes Success, and a CancellationException escapes unmapped.
 */
package com.garrevel.core.network

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import io.github.jan.supabase.exceptions.HttpRequestException
import io.ktor.client.request.HttpRequestBuilder
import java.net.ConnectException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class NetworkErrorMapperTest {
    /**
     * Casts the result to Failure, so a block that wrongly comes back as Success fails the test
     * with a ClassCastException rather than a failed assertion.
     */
    private fun failureOf(error: Throwable): EsseError =
        (runBlocking { runNetworkCatching { throw error } } as EsseResult.Failure).error

    @Test
    fun transportFailuresAreOfflineEvenWhenWrappedOrCarryingAStatus() {
        // The cause is inspected as well: a ConnectException under an IllegalStateException whose
        // message says 500 still gives Offline, so the transport check wins over the status check.
        assertEquals(EsseError.Offline, failureOf(IllegalStateException("HTTP 500", ConnectException("refused"))))
        assertEquals(EsseError.Offline, failureOf(EsseTransportException("réseau coupé")))
        // supabase-kt's own form of a request that got no answer
        assertEquals(EsseError.Offline, failureOf(HttpRequestException("refused", HttpRequestBuilder())))
    }

    @Test
    fun httpStatusesInTheMessageMapToTheirErrors() {
        assertEquals(EsseError.Unauthorized, failureOf(RuntimeException("HTTP 401 Unauthorized")))
        assertEquals(EsseError.Forbidden, failureOf(RuntimeException("403")))
        assertEquals(EsseError.NotFound, failureOf(RuntimeException("code 404 for /rest")))
        assertEquals(EsseError.Conflict("duplicate 409"), failureOf(RuntimeException("duplicate 409")))
        assertEquals(EsseError.Network(503, "503 busy"), failureOf(RuntimeException("503 busy")))
        // 4040 is not a status, so nothing matches.
        assertEquals(EsseError.Unexpected("id 4040"), failureOf(RuntimeException("id 4040")))
        assertEquals(EsseResult.Success(7), runBlocking { runNetworkCatching { 7 } })
    }

    @Test
    fun cancellationIsRethrownNotMapped() {
        assertThrows(CancellationException::class.java) {
            // runBlocking rethrows the CancellationException out of the block for assertThrows to
            // catch; a mapper that swallowed it would hand back a Failure instead.
            runBlocking { runNetworkCatching { throw CancellationException("stop") } }
        }
    }
}
