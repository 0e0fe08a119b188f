/*
 * Maps community, membership and invite rows to domain models. Wire strings are turned into enums,
 * and ISO-8601 text becomes epoch milliseconds through Wire.
 */
package com.garrevel.core.network.mapper

import com.garrevel.core.model.Community
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.CommunityVisibility
import com.garrevel.core.model.Invite
import com.garrevel.core.model.MemberRole
import com.garrevel.core.network.dto.CommunityDto
import com.garrevel.core.network.dto.CommunityMemberDto
import com.garrevel.core.network.dto.InviteDto
import com.garrevel.core.network.dto.Wire

/**
 * A visibility string the enum does not know falls back to INVITE_ONLY. A missing or unparseable
 * created_at gives 0, and archivedAt stays null when absent.
 */
fun CommunityDto.toDomain(): Community = Community(
    id = id,
    slug = slug,
    name = name,
    description = description,
    avatarPath = avatarPath,
    visibility = CommunityVisibility.fromWireOrNull(visibility) ?: CommunityVisibility.INVITE_ONLY,
    createdBy = createdBy,
    createdAt = Wire.toEpochMillisOrZero(createdAt),
    archivedAt = Wire.toEpochMillis(archivedAt),
)

/**
 * A role string the enum does not recognize reads as MEMBER instead of failing the whole mapping.
 */
fun CommunityMemberDto.toDomain(): CommunityMember = CommunityMember(
    communityId = communityId,
    userId = userId,
    role = MemberRole.fromWireOrNull(role) ?: MemberRole.MEMBER,
    joinedAt = Wire.toEpochMillisOrZero(joinedAt),
    mutedUntil = Wire.toEpochMillis(mutedUntil),
    bannedAt = Wire.toEpochMillis(bannedAt),
)

/**
 * expiresAt becomes 0 if the text is missing or cannot be parsed. maxUses and useCount pass
 * through unchanged.
 */
fun InviteDto.toDomain(): Invite = Invite(
    code = code,
    communityId = communityId,
    createdBy = createdBy,
    expiresAt = Wire.toEpochMillisOrZero(expiresAt),
    maxUses = maxUses,
    useCount = useCount,
    revokedAt = Wire.toEpochMillis(revokedAt),
)
