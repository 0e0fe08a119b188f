/*
 * Pairs a room, session and target device with a wrapped key byte array and a timestamp; toString
 * leaves out the key, and equals and hashCode compare it by content, not by array reference.
 */
package com.garrevel.core.model

data class RoomKeyShare(
    val roomId: String,
    val sessionId: String,
    val targetDeviceId: String,
    val wrappedKey: ByteArray,
    val createdAt: Long,
) {
    override fun toString(): String =
        "RoomKeyShare(roomId=$roomId, sessionId=$sessionId, targetDeviceId=$targetDeviceId)"

    override fun equals(other: Any?): Boolean = this === other || (
        other is RoomKeyShare &&
            roomId == other.roomId &&
            sessionId == other.sessionId &&
            targetDeviceId == other.targetDeviceId &&
            wrappedKey.contentEquals(other.wrappedKey) &&
            createdAt == other.createdAt)

    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + targetDeviceId.hashCode()
        // Hashes the key by content to match equals, so equal shares land in the same hash bucket.
        result = 31 * result + wrappedKey.contentHashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }
}
