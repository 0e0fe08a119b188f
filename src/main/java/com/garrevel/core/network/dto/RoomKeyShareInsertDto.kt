/*
 * Carries the snake_case fields of a room key share to insert, matching RoomKeyShareDto except for
 * created_at, which this shape cannot carry.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoomKeyShareInsertDto(
    @SerialName("room_id") val roomId: String,
    @SerialName("session_id") val sessionId: String,
    @SerialName("target_device_id") val targetDeviceId: String,
    @SerialName("wrapped_key") val wrappedKey: String,
)
