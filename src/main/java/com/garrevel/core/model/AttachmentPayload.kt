/*
 * Carries the storage path, media key and nonce, optional thumbnail key and nonce, MIME type, and
 * optional file name, pixel size and duration for one attachment. All eleven fields take part in
 * equals and in hashCode, so two payloads holding equal bytes in separate arrays compare equal and
 * hash alike. Any new field must be added to both methods, and to toString only if it is safe to
 * print.
 */
package com.garrevel.core.model

/**
 * Keys and metadata needed to locate and decrypt an attachment.
 */
data class AttachmentPayload(
    val attachmentId: String,
    val storagePath: String,
    val mediaKey: ByteArray,
    val mediaNonce: ByteArray,
    val thumbKey: ByteArray? = null,
    val thumbNonce: ByteArray? = null,
    val mimeType: String,
    val fileName: String? = null,
    val widthPx: Int? = null,
    val heightPx: Int? = null,
    val durationMs: Long? = null,
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        // An identity hit returns at once, before any array is compared.
        if (this === other) return true
        if (other !is AttachmentPayload) return false
        return attachmentId == other.attachmentId &&
            storagePath == other.storagePath &&
            mediaKey.contentEquals(other.mediaKey) &&
            mediaNonce.contentEquals(other.mediaNonce) &&
            contentEqualsNullable(thumbKey, other.thumbKey) &&
            contentEqualsNullable(thumbNonce, other.thumbNonce) &&
            mimeType == other.mimeType &&
            fileName == other.fileName &&
            widthPx == other.widthPx &&
            heightPx == other.heightPx &&
            durationMs == other.durationMs
    }

    override fun hashCode(): Int {
        var result = attachmentId.hashCode()
        result = result * 31 + storagePath.hashCode()
        result = result * 31 + mediaKey.contentHashCode()
        result = result * 31 + mediaNonce.contentHashCode()
        // A null thumbnail key or nonce adds 0 at its step.
        result = result * 31 + (thumbKey?.contentHashCode() ?: 0)
        result = result * 31 + (thumbNonce?.contentHashCode() ?: 0)
        result = result * 31 + mimeType.hashCode()
        result = result * 31 + (fileName?.hashCode() ?: 0)
        // The width is used as its own hash, so a null width and a width of 0 hash the same;
        // equals still tells them apart.
        result = result * 31 + (widthPx ?: 0)
        result = result * 31 + (heightPx ?: 0)
        // The Long duration contributes its hashCode, and a null duration adds 0.
        result = result * 31 + (durationMs?.hashCode() ?: 0)
        return result
    }

    // Leaves key material out of the string form.
    override fun toString(): String =
        "AttachmentPayload(attachmentId=$attachmentId, mimeType=$mimeType)"
}
