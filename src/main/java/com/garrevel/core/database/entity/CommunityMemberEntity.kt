/*
 * Links a user to a community with a MemberRole, a join time and nullable mutedUntil and bannedAt
 * timestamps.
 */
package com.garrevel.core.database.entity

import com.garrevel.core.model.MemberRole

data class CommunityMemberEntity(
    val communityId: String,
    val userId: String,
    val role: MemberRole,
    val joinedAt: Long,
    val mutedUntil: Long?,
    val bannedAt: Long?,
)
