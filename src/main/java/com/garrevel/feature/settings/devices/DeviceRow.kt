/*
 * Describes one listed device with its timestamps and current-device flag; the security number and
 * verified flag are optional.
 */
package com.garrevel.feature.settings.devices

data class DeviceRow(
    val id: String,
    val displayName: String,
    val createdAt: Long,
    val lastSeenAt: Long?,
    val revokedAt: Long?,
    val isCurrent: Boolean,
    val securityNumber: String? = null,
    val isVerified: Boolean = false,
) {
    /**
     * Derived from revokedAt, so any non-null timestamp, whatever its value, marks the row as
     * revoked.
     */
    val isRevoked: Boolean get() = revokedAt != null
}
