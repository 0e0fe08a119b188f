package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A row of community_member; [community] is there when the select embeds it. */
@Serializable
data class CommunityMemberDto(
    @SerialName("community_id") val communityId: String,
    @SerialName("user_id") val userId: String,
    val role: String,
    @SerialName("joined_at") val joinedAt: String? = null,
    @SerialName("muted_until") val mutedUntil: String? = null,
    @SerialName("banned_at") val bannedAt: String? = null,
    val community: CommunityDto? = null,
)
