package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Patch body whose wire key is "muted_until"; the timestamp string may be null.
 */
@Serializable
data class CommunityMemberMutePatchDto(
    @SerialName("muted_until") val mutedUntil: String?,
)
