package com.garrevel.feature.settings.domain

import com.garrevel.core.model.EsseResult
import kotlinx.coroutines.flow.Flow

/**
 * Out-of-band device verification.
 */
interface DeviceVerificationPort {
    /**
     * Security number of [deviceId] as a human comparable code.
     */
    suspend fun securityNumber(deviceId: String): EsseResult<String>

    /**
     * Marks [deviceId] as verified.
     */
    suspend fun markVerified(deviceId: String): EsseResult<Unit>

    /**
     * Id of the current device.
     */
    fun observeCurrentDeviceId(): Flow<String>

    /**
     * Ids of the devices marked as verified.
     */
    fun observeVerifiedDeviceIds(): Flow<Set<String>>
}
