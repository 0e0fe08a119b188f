/*
 * Public view of a target device: the same fields as Device without lastSeenAt, plus an isActive
 * flag derived from revokedAt. Key arrays are compared and hashed by content, other fields by
 * value, and toString leaves out the keys and timestamps.
 */
package com.garrevel.core.model

/** Vue publique d'un appareil cible. */
class DevicePublic(
    val id: String,
    val userId: String,
    val displayName: String,
    val identityKey: ByteArray,
    val signingKey: ByteArray,
    val createdAt: Long,
    val revokedAt: Long? = null,
) {
    /**
     * Any non-null revokedAt, even 0, marks the device as inactive.
     */
    val isActive: Boolean get() = revokedAt == null

    /**
     * revokedAt is part of the comparison, so the same device before and after revocation gives
     * two unequal objects.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is DevicePublic -> false
        id != other.id -> false
        userId != other.userId -> false
        displayName != other.displayName -> false
        !identityKey.contentEquals(other.identityKey) -> false
        !signingKey.contentEquals(other.signingKey) -> false
        createdAt != other.createdAt -> false
        revokedAt != other.revokedAt -> false
        else -> true
    }

    /**
     * Combines the seven fields that equals checks with the multiplier 31; a null revokedAt
     * contributes 0.
     */
    override fun hashCode(): Int {
        var out = id.hashCode()
        out = 31 * out + userId.hashCode()
        out = 31 * out + displayName.hashCode()
        out = 31 * out + identityKey.contentHashCode()
        out = 31 * out + signingKey.contentHashCode()
        out = 31 * out + createdAt.hashCode()
        out = 31 * out + (revokedAt?.hashCode() ?: 0)
        return out
    }

    override fun toString(): String = "DevicePublic(id=$id, userId=$userId, displayName=$displayName)"

    /**
     * Key arrays are shared with the original unless new ones are passed.
     */
    fun copy(
        id: String = this.id,
        userId: String = this.userId,
        displayName: String = this.displayName,
        identityKey: ByteArray = this.identityKey,
        signingKey: ByteArray = this.signingKey,
        createdAt: Long = this.createdAt,
        revokedAt: Long? = this.revokedAt,
    ): DevicePublic = DevicePublic(id, userId, displayName, identityKey, signingKey, createdAt, revokedAt)
}
