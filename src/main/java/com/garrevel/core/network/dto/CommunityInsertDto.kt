package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// CommunityInsertDto — payload for inserting a community.
//
// "description" is optional; it is omitted from the payload when null.
@Serializable
data class CommunityInsertDto(
    val slug: String,
    val name: String,
    val visibility: String,
    @SerialName("created_by")
    val createdBy: String,
    val description: String? = null,
)
