/*
 * Describes a device of a user with its identity and signing keys, last activity time and
 * revocation time. Equality and hashing compare both key arrays by content and every other field
 * by value, so two instances built from separate but identical byte arrays are equal. toString
 * prints only id, userId and displayName, leaving out the keys and timestamps.
 */
package com.garrevel.core.model

class Device(
    val id: String,
    val userId: String,
    val displayName: String,
    val identityKey: ByteArray,
    val signingKey: ByteArray,
    val createdAt: Long,
    val lastSeenAt: Long? = null,
    val revokedAt: Long? = null,
) {
    /**
     * Every field takes part, so the same device with a different lastSeenAt or revokedAt is not
     * equal.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Device -> false
        id != other.id -> false
        userId != other.userId -> false
        displayName != other.displayName -> false
        !identityKey.contentEquals(other.identityKey) -> false
        !signingKey.contentEquals(other.signingKey) -> false
        createdAt != other.createdAt -> false
        lastSeenAt != other.lastSeenAt -> false
        revokedAt != other.revokedAt -> false
        else -> true
    }

    /**
     * Combines the same eight fields that equals checks with the multiplier 31; a null timestamp
     * contributes 0.
     */
    override fun hashCode(): Int {
        var out = id.hashCode()
        out = 31 * out + userId.hashCode()
        out = 31 * out + displayName.hashCode()
        out = 31 * out + identityKey.contentHashCode()
        out = 31 * out + signingKey.contentHashCode()
        out = 31 * out + createdAt.hashCode()
        out = 31 * out + (lastSeenAt?.hashCode() ?: 0)
        out = 31 * out + (revokedAt?.hashCode() ?: 0)
        return out
    }

    override fun toString(): String = "Device(id=$id, userId=$userId, displayName=$displayName)"

    /**
     * Key arrays are passed through unchanged unless new ones are given, so the copy shares them
     * with the original.
     */
    fun copy(
        id: String = this.id,
        userId: String = this.userId,
        displayName: String = this.displayName,
        identityKey: ByteArray = this.identityKey,
        signingKey: ByteArray = this.signingKey,
        createdAt: Long = this.createdAt,
        lastSeenAt: Long? = this.lastSeenAt,
        revokedAt: Long? = this.revokedAt,
    ): Device = Device(id, userId, displayName, identityKey, signingKey, createdAt, lastSeenAt, revokedAt)
}
