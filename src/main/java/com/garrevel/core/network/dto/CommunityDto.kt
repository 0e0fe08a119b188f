package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A row of the community table. */
@Serializable
data class CommunityDto(
    val id: String,
    val slug: String,
    val name: String,
    val description: String? = null,
    @SerialName("avatar_path") val avatarPath: String? = null,
    val visibility: String,
    @SerialName("created_by") val createdBy: String,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("archived_at") val archivedAt: String? = null,
)
