package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties map to snake_case JSON keys via SerialName; sha256 is serialized under its own name.
 */
@Serializable
data class AttachmentInsertDto(
    @SerialName("message_id") val messageId: String,
    @SerialName("storage_path") val storagePath: String,
    @SerialName("size_bytes") val sizeBytes: Long,
    val sha256: String,
    /** Optional; defaults to null when there is no thumbnail. */
    @SerialName("thumb_path") val thumbPath: String? = null,
)
