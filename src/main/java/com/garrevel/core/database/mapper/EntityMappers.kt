package com.garrevel.core.database.mapper

import com.garrevel.core.database.entity.AttachmentEntity
import com.garrevel.core.database.entity.CommunityEntity
import com.garrevel.core.database.entity.CommunityLanguageEntity
import com.garrevel.core.database.entity.CommunityMemberEntity
import com.garrevel.core.database.entity.ContributionConsentEntity
import com.garrevel.core.database.entity.DeviceEntity
import com.garrevel.core.database.entity.MessageEntity
import com.garrevel.core.database.entity.ProfileEntity
import com.garrevel.core.database.entity.ReactionEntity
import com.garrevel.core.database.entity.RoomEntity
import com.garrevel.core.database.entity.RoomMemberEntity
import com.garrevel.core.model.Attachment
import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.Community
import com.garrevel.core.model.CommunityLanguage
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.Profile
import com.garrevel.core.model.Reaction
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomMember

// ── Profile ────────────────────────────────────────────────────────────────

fun ProfileEntity.toDomain(): Profile = Profile(
    id = id,
    handle = handle,
    displayName = displayName,
    avatarPath = avatarPath,
    bio = bio,
    createdAt = createdAt,
    deletedAt = deletedAt,
)

fun Profile.toEntity(): ProfileEntity = ProfileEntity(
    id = id,
    handle = handle,
    displayName = displayName,
    avatarPath = avatarPath,
    bio = bio,
    createdAt = createdAt,
    deletedAt = deletedAt,
)

// ── Device ─────────────────────────────────────────────────────────────────

fun DeviceEntity.toDomain(): DevicePublic = DevicePublic(
    id = id,
    userId = userId,
    displayName = displayName,
    identityKey = identityKey,
    signingKey = signingKey,
    createdAt = createdAt,
    revokedAt = revokedAt,
)

fun DevicePublic.toEntity(): DeviceEntity = DeviceEntity(
    id = id,
    userId = userId,
    displayName = displayName,
    identityKey = identityKey,
    signingKey = signingKey,
    createdAt = createdAt,
    revokedAt = revokedAt,
)

// ── Community ──────────────────────────────────────────────────────────────

fun CommunityEntity.toDomain(): Community = Community(
    id = id, slug = slug, name = name, description = description,
    avatarPath = avatarPath, visibility = visibility, createdBy = createdBy,
    createdAt = createdAt, archivedAt = archivedAt,
)

/**
 * Named arguments let the nine fields appear in any order. A field added to Community and
 * CommunityEntity must still be added to both functions of this pair.
 */
fun Community.toEntity(): CommunityEntity = CommunityEntity(
    id = id, slug = slug, name = name, description = description,
    avatarPath = avatarPath, visibility = visibility, createdBy = createdBy,
    createdAt = createdAt, archivedAt = archivedAt,
)

// ── CommunityMember ────────────────────────────────────────────────────────

fun CommunityMemberEntity.toDomain(): CommunityMember = CommunityMember(
    communityId = communityId, userId = userId, role = role,
    joinedAt = joinedAt, mutedUntil = mutedUntil, bannedAt = bannedAt,
)

/**
 * Copies role, mutedUntil and bannedAt as given; this mapping checks no membership rules, such as
 * whether a ban or mute is still in effect.
 */
fun CommunityMember.toEntity(): CommunityMemberEntity = CommunityMemberEntity(
    communityId = communityId, userId = userId, role = role,
    joinedAt = joinedAt, mutedUntil = mutedUntil, bannedAt = bannedAt,
)

// ── Room ───────────────────────────────────────────────────────────────────

fun RoomEntity.toDomain(): Room = Room(
    id = id, communityId = communityId, type = type, name = name,
    topic = topic, createdAt = createdAt, archivedAt = archivedAt,
)

/**
 * Both classes use the same RoomType enum, so type passes straight through with no name or ordinal
 * conversion, and a null communityId stays null.
 */
fun Room.toEntity(): RoomEntity = RoomEntity(
    id = id, communityId = communityId, type = type, name = name,
    topic = topic, createdAt = createdAt, archivedAt = archivedAt,
)

// ── RoomMember ─────────────────────────────────────────────────────────────

fun RoomMemberEntity.toDomain(): RoomMember = RoomMember(
    roomId = roomId, userId = userId, joinedAt = joinedAt,
    lastReadSeq = lastReadSeq, notifyLevel = notifyLevel,
)

/**
 * Copies lastReadSeq as is, without comparing it to any message seq. NotifyLevel is one shared
 * type in both classes, so it needs no mapping.
 */
fun RoomMember.toEntity(): RoomMemberEntity = RoomMemberEntity(
    roomId = roomId, userId = userId, joinedAt = joinedAt,
    lastReadSeq = lastReadSeq, notifyLevel = notifyLevel,
)

// ── Attachment ─────────────────────────────────────────────────────────────

fun AttachmentEntity.toDomain(): Attachment = Attachment(
    id = id, messageId = messageId, storagePath = storagePath,
    thumbPath = thumbPath, sizeBytes = sizeBytes, sha256 = sha256,
)

/**
 * Copies storagePath, thumbPath, sizeBytes and sha256 as given; nothing is recomputed from or
 * checked against the stored file.
 */
fun Attachment.toEntity(): AttachmentEntity = AttachmentEntity(
    id = id, messageId = messageId, storagePath = storagePath,
    thumbPath = thumbPath, sizeBytes = sizeBytes, sha256 = sha256,
)

// ── Reaction ───────────────────────────────────────────────────────────────

fun ReactionEntity.toDomain(): Reaction = Reaction(
    messageId = messageId, userId = userId, emoji = emoji, createdAt = createdAt,
)

/**
 * Maps the four reaction fields one to one, with no check that the message, user or emoji exists.
 */
fun Reaction.toEntity(): ReactionEntity = ReactionEntity(
    messageId = messageId, userId = userId, emoji = emoji, createdAt = createdAt,
)

// ── ContributionConsent ────────────────────────────────────────────────────

fun ContributionConsentEntity.toDomain(): ContributionConsent =
    ContributionConsent(id, userId, communityId, scope, policyVersion, grantedAt, revokedAt, evidence)

/**
 * This is a positional call, so the eight arguments must follow the constructor's parameter order.
 * If two neighboring parameters share a type, reordering them in either class still compiles but
 * silently swaps their values.
 */
fun ContributionConsent.toEntity(): ContributionConsentEntity =
    ContributionConsentEntity(id, userId, communityId, scope, policyVersion, grantedAt, revokedAt, evidence)

// ── CommunityLanguage ──────────────────────────────────────────────────────

fun CommunityLanguageEntity.toDomain(): CommunityLanguage =
    CommunityLanguage(communityId, langTag, isPrimary, declaredBy, declaredAt, observedRatio)

/**
 * Uses the same positional pattern as the consent pair, here with six arguments; isPrimary and
 * observedRatio are copied as stored, not derived here.
 */
fun CommunityLanguage.toEntity(): CommunityLanguageEntity =
    CommunityLanguageEntity(communityId, langTag, isPrimary, declaredBy, declaredAt, observedRatio)

// ── Message ────────────────────────────────────────────────────────────────

fun MessageEntity.toDomain(): ChatMessage = ChatMessage(
    id = id,
    roomId = roomId,
    seq = seq,
    senderId = senderId,
    clientMsgId = clientMsgId,
    body = body,
    replyToId = replyToId,
    status = status,
    createdAt = createdAt,
    editedAt = editedAt,
    deletedAt = deletedAt,
)

fun ChatMessage.toEntity(): MessageEntity = MessageEntity(
    id = id,
    roomId = roomId,
    seq = seq,
    senderId = senderId,
    clientMsgId = clientMsgId,
    body = body,
    replyToId = replyToId,
    status = status,
    createdAt = createdAt,
    editedAt = editedAt,
    deletedAt = deletedAt,
)
