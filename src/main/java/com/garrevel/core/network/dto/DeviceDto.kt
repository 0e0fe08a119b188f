package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A row of the device table. The id and keys come from the CryptoEngine; the server stamps
 * created_at. The keys travel in their Wire form.
 */
@Serializable
data class DeviceDto(
    val id: String,
    @SerialName("user_id") val userId: String,
    @SerialName("display_name") val displayName: String,
    @SerialName("identity_key") val identityKey: String,
    @SerialName("signing_key") val signingKey: String,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("last_seen_at") val lastSeenAt: String? = null,
    @SerialName("revoked_at") val revokedAt: String? = null,
)
