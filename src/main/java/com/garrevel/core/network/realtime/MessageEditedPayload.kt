package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Realtime payload for an edited message: the new `ciphertext` + `franking_tag` of the message
 * body, plus `edited_at_ms`, the edit time.
 */
@Serializable
data class MessageEditedPayload(
    val id: String,
    @SerialName("room_id") val roomId: String,
    @SerialName("session_id") val sessionId: String,
    val algo: String,
    @SerialName("ciphertext_b64") val ciphertextB64: String,
    @SerialName("franking_tag_b64") val frankingTagB64: String,
    @SerialName("sender_device") val senderDevice: String,
    @SerialName("edited_at_ms") val editedAtMs: Long,
)
