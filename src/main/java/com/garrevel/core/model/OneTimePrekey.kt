/*
 * Holds a device's one-time prekey public part. equals and hashCode are written by hand so the
 * publicKey array compares by content, and toString omits the key bytes.
 */
package com.garrevel.core.model

/** Prékey jetable. Clé publique seule. */
data class OneTimePrekey(
    val deviceId: String,
    val keyId: Int,
    val publicKey: ByteArray,
    val consumedAt: Long? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OneTimePrekey) return false
        return deviceId == other.deviceId && keyId == other.keyId &&
            publicKey.contentEquals(other.publicKey) && consumedAt == other.consumedAt
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        // keyId is an Int, so it is added directly without calling hashCode.
        result = 31 * result + keyId
        result = 31 * result + publicKey.contentHashCode()
        result = 31 * result + (consumedAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "OneTimePrekey(deviceId=$deviceId, keyId=$keyId)"
}
