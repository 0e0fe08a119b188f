/*
 * Serializable patch body whose only field, a non-null role string, is always present when
 * encoded.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class CommunityMemberRolePatchDto(
    val role: String,
)
