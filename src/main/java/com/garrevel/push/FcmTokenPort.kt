package com.garrevel.push

import com.garrevel.core.model.EsseResult

/** Publishes this device's push token so the backend can reach it. */
interface FcmTokenPort {
    /**
     * An Offline or Network failure is worth retrying; any other failure is final.
     */
    suspend fun publishToken(token: String): EsseResult<Unit>
}
