/*
 * Room row for the "devices" table that holds one device of a user, with its identity and signing
 * key bytes and an optional revocation time. Arrays use reference equality by default, so equals
 * and hashCode are overridden as a pair to keep equal devices hashing alike in sets and maps.
 */
package com.garrevel.core.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "devices")
data class DeviceEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val displayName: String,
    val identityKey: ByteArray,
    val signingKey: ByteArray,
    val createdAt: Long,
    val revokedAt: Long?
) {
    // Key arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceEntity) return false
        return id == other.id &&
            userId == other.userId &&
            displayName == other.displayName &&
            identityKey.contentEquals(other.identityKey) &&
            signingKey.contentEquals(other.signingKey) &&
            createdAt == other.createdAt &&
            revokedAt == other.revokedAt
    }

    /**
     * Each field is folded in the order equals checks it, multiplying the running value by 31, and
     * it must use the same fields as equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + userId.hashCode()
        result = result * 31 + displayName.hashCode()
        result = result * 31 + identityKey.contentHashCode()
        result = result * 31 + signingKey.contentHashCode()
        result = result * 31 + createdAt.hashCode()
        // A missing revocation time adds 0.
        result = result * 31 + (revokedAt?.hashCode() ?: 0)
        return result
    }
}
