/*
 * Holds the local device's id and key bytes, with content-based equality over all three fields;
 * toString shows only deviceId, so the key bytes are never printed.
 */
package com.garrevel.core.model

/** Clés de l'appareil local. */
class DeviceKeys(
    val deviceId: String,
    val identityKey: ByteArray,
    val signingKey: ByteArray,
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is DeviceKeys -> false
        deviceId != other.deviceId -> false
        !identityKey.contentEquals(other.identityKey) -> false
        !signingKey.contentEquals(other.signingKey) -> false
        else -> true
    }

    /**
     * Uses contentHashCode so that arrays equal by content hash alike.
     */
    override fun hashCode(): Int {
        var out = deviceId.hashCode()
        out = 31 * out + identityKey.contentHashCode()
        out = 31 * out + signingKey.contentHashCode()
        return out
    }

    override fun toString(): String = "DeviceKeys(deviceId=$deviceId)"
}
