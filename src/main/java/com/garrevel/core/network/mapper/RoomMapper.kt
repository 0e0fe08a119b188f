/*
 * Maps room and room member DTOs to domain models and rooms back to insert DTOs. Enum strings pass
 * through the fallback helpers, so a read does not fail on an unknown room type or notify level.
 */
package com.garrevel.core.network.mapper

import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomMember
import com.garrevel.core.model.RoomType
import com.garrevel.core.network.dto.RoomDto
import com.garrevel.core.network.dto.RoomInsertDto
import com.garrevel.core.network.dto.RoomMemberDto
import com.garrevel.core.network.dto.Wire

/** Unknown or unparsable wire values fall back to [RoomType.TEXT]. */
private fun roomTypeOf(wire: String): RoomType =
    runCatching { RoomType.fromWire(wire) }.getOrNull() ?: RoomType.TEXT

/** Unknown or unparsable wire values fall back to [NotifyLevel.ALL]. */
private fun notifyLevelOf(wire: String): NotifyLevel =
    runCatching { NotifyLevel.fromWire(wire) }.getOrNull() ?: NotifyLevel.ALL

fun RoomDto.toDomain(): Room = Room(
    id = id,
    communityId = communityId,
    type = roomTypeOf(type),
    name = name,
    topic = topic,
    createdAt = Wire.toEpochMillisOrZero(createdAt),
    archivedAt = Wire.toEpochMillis(archivedAt),
)

fun RoomMemberDto.toDomain(): RoomMember = RoomMember(
    roomId = roomId,
    userId = userId,
    joinedAt = Wire.toEpochMillisOrZero(joinedAt),
    lastReadSeq = lastReadSeq,
    notifyLevel = notifyLevelOf(notifyLevel),
)

/**
 * Because reads fall back to TEXT, a room read with an unknown type is written back with TEXT's
 * wire value; id, createdAt and archivedAt are not sent.
 */
fun Room.toInsertDto(): RoomInsertDto = RoomInsertDto(
    type = type.wire,
    communityId = communityId,
    name = name,
    topic = topic,
)
