/*
 * Decodes one realtime new-message event with kotlinx.serialization, mapping snake_case JSON keys
 * to properties; the message body stays Base64 ciphertext.
 */
package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default value, so decoding fails when any key is missing.
 */
@Serializable
data class MessageNewPayload(
    val id: String,
    @SerialName("room_id") val roomId: String,
    val seq: Long,
    @SerialName("sender_id") val senderId: String,
    @SerialName("sender_device") val senderDevice: String,
    @SerialName("client_msg_id") val clientMsgId: String,
    @SerialName("session_id") val sessionId: String,
    val algo: String,
    @SerialName("ciphertext_b64") val ciphertextB64: String,
    @SerialName("franking_tag_b64") val frankingTagB64: String,
    @SerialName("created_at_ms") val createdAtMs: Long,
)
