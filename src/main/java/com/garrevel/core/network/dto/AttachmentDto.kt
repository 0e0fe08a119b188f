/*
 * Maps an attachment row for kotlinx serialization; SerialName binds camelCase properties to
 * snake_case columns, and thumbPath may be absent or null.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AttachmentDto(
    val id: String,
    @SerialName("message_id") val messageId: String,
    @SerialName("storage_path") val storagePath: String,
    @SerialName("thumb_path") val thumbPath: String? = null,
    @SerialName("size_bytes") val sizeBytes: Long,
    val sha256: String,
)
