package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Typing indicator of a user in a room. */
@Serializable
internal data class TypingPayload(
    @SerialName("room_id")  val roomId: String,
    @SerialName("user_id")  val userId: String,
    @SerialName("is_typing") val isTyping: Boolean,
)
