package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Insert body for a room.
 */
@Serializable
data class RoomInsertDto(
    val type: String,
    @SerialName("community_id") val communityId: String? = null,
    val name: String? = null,
    val topic: String? = null,
)
