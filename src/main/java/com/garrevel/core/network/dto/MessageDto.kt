/*
 * Describes one message exchanged over the network, mapping snake_case JSON keys to Kotlin
 * properties.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the three timestamps have defaults, so they decode as null when absent, while a missing key
 * for any other field makes decoding fail.
 */
@Serializable
data class MessageDto(
    val id: String,
    @SerialName("room_id") val roomId: String,
    val seq: Long,
    @SerialName("sender_id") val senderId: String,
    @SerialName("sender_device") val senderDevice: String,
    @SerialName("client_msg_id") val clientMsgId: String,
    @SerialName("session_id") val sessionId: String,
    val algo: String,
    val ciphertext: String,
    @SerialName("franking_tag") val frankingTag: String,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("edited_at") val editedAt: String? = null,
    @SerialName("deleted_at") val deletedAt: String? = null,
)
