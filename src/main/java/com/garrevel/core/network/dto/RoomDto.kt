/*
 * Holds a room record decoded with kotlinx.serialization, mapping snake_case keys such as
 * community_id onto camelCase properties.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and type must be present when decoding; the other keys fall back to null when absent.
 */
@Serializable
data class RoomDto(
    val id: String,
    @SerialName("community_id") val communityId: String? = null,
    val type: String,
    val name: String? = null,
    val topic: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("archived_at") val archivedAt: String? = null,
)
