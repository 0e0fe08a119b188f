/*
 * Holds one room key share decoded from snake_case JSON; createdAt falls back to null when the
 * payload omits created_at.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoomKeyShareDto(
    @SerialName("room_id") val roomId: String,
    @SerialName("session_id") val sessionId: String,
    @SerialName("target_device_id") val targetDeviceId: String,
    @SerialName("wrapped_key") val wrappedKey: String,
    @SerialName("created_at") val createdAt: String? = null,
)
