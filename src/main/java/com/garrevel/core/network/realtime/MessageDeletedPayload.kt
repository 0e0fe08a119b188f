package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Realtime payload for a deleted message, with its deletion time. */
@Serializable
data class MessageDeletedPayload(
    val id: String,
    @SerialName("room_id") val roomId: String,
    @SerialName("deleted_at_ms") val deletedAtMs: Long,
)
