package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A row of the invite table; the server draws the code. */
@Serializable
data class InviteDto(
    val code: String,
    @SerialName("community_id") val communityId: String,
    @SerialName("created_by") val createdBy: String,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("max_uses") val maxUses: Int? = null,
    @SerialName("use_count") val useCount: Int = 0,
    @SerialName("revoked_at") val revokedAt: String? = null,
)
