/*
 * Holds one attachment row tied to a message, with storage paths, a size and a sha256 byte array.
 * equals and hashCode are overridden because the generated versions would compare the array by
 * reference.
 */
package com.garrevel.core.database.entity

data class AttachmentEntity(
    val id: String,
    val messageId: String,
    val storagePath: String,
    val thumbPath: String?,
    val sizeBytes: Long,
    val sha256: ByteArray,
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachmentEntity) return false
        return id == other.id &&
            messageId == other.messageId &&
            storagePath == other.storagePath &&
            thumbPath == other.thumbPath &&
            sizeBytes == other.sizeBytes &&
            sha256.contentEquals(other.sha256)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + messageId.hashCode()
        result = result * 31 + storagePath.hashCode()
        result = result * 31 + (thumbPath?.hashCode() ?: 0)
        result = result * 31 + sizeBytes.hashCode()
        // contentHashCode keeps hashing consistent with equals: two instances holding separate
        // arrays with the same bytes get the same hash.
        result = result * 31 + sha256.contentHashCode()
        return result
    }
}
