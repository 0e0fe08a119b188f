package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Client-side DTO for inserting a message row.
 * Property names map to snake_case JSON keys via @SerialName.
 */
@Serializable
data class MessageInsertDto(
    @SerialName("room_id")
    val roomId: String,
    @SerialName("sender_id")
    val senderId: String,
    @SerialName("sender_device")
    val senderDevice: String,
    @SerialName("client_msg_id")
    val clientMsgId: String,
    @SerialName("session_id")
    val sessionId: String,
    val algo: String,
    val ciphertext: String,
    @SerialName("franking_tag")
    val frankingTag: String,
)
