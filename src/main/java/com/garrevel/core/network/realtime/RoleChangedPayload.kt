/*
 * Serializable pair of a role string and community id, read from JSON key community_id.
 */
package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoleChangedPayload(
    @SerialName("community_id") val communityId: String,
    val role: String,
)
