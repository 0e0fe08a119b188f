/*
 * Holds one attachment's storage path, optional thumbnail path, byte size and sha256 bytes, tied
 * to a message by messageId. Because sha256 is a ByteArray, equals and hashCode are overridden so
 * that instances stay usable as set and map keys.
 */
package com.garrevel.core.model

/** Metadata for an attachment. */
data class Attachment(
    val id: String,
    val messageId: String,
    val storagePath: String,
    val thumbPath: String? = null,
    val sizeBytes: Long,
    val sha256: ByteArray,
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attachment) return false
        return id == other.id &&
            messageId == other.messageId &&
            storagePath == other.storagePath &&
            thumbPath == other.thumbPath &&
            sizeBytes == other.sizeBytes &&
            sha256.contentEquals(other.sha256)
    }

    /**
     * Folds the six fields in equals order with multiplier 31; Int overflow wraps, and a null
     * thumbPath adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + messageId.hashCode()
        result = result * 31 + storagePath.hashCode()
        result = result * 31 + (thumbPath?.hashCode() ?: 0)
        result = result * 31 + sizeBytes.hashCode()
        result = result * 31 + sha256.contentHashCode()
        return result
    }

    /**
     * Paths and the sha256 bytes are left out of the string form.
     */
    override fun toString(): String =
        "Attachment(id=$id, messageId=$messageId, sizeBytes=$sizeBytes)"
}
