/*
 * Realtime key-rotation payload; its fields use the snake_case wire keys room_id and session_id.
 */
package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KeyRotatedPayload(
    @SerialName("room_id") val roomId: String,
    @SerialName("session_id") val sessionId: String,
)
