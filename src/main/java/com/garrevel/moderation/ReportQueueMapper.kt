/*
 * Maps a report queue row, with its embedded reporter and reported names, to a moderation queue
 * entry, turning the ISO creation time into epoch milliseconds.
 */
package com.garrevel.moderation

import com.garrevel.feature.moderation.domain.ModerationQueueEntry

import java.time.OffsetDateTime

/**
 * The comparison is exact and case-sensitive; any other verdict value leaves frankingVerified
 * false.
 */
const val VERDICT_MATCH = "match"

/**
 * Missing embedded names become empty strings; frankingVerified is true only for the exact verdict
 * "match".
 */
fun ReportQueueRowDto.toEntry(): ModerationQueueEntry = ModerationQueueEntry(
    reportId = id,
    communityId = communityId,
    roomId = roomId,
    reportedUserId = reportedId,
    reportedDisplayName = reported?.displayName.orEmpty(),
    reporterUserId = reporterId,
    reporterDisplayName = reporter?.displayName.orEmpty(),
    messageId = messageId,
    disclosedBody = disclosedBody,
    reason = reason,
    reportedAt = toEpochMillisOrZero(createdAt),
    frankingVerified = frankingVerdict == VERDICT_MATCH,
)

/**
 * Null input gives 0.
 */
fun toEpochMillisOrZero(iso: String?): Long = iso?.let {
    // Text without an offset, or otherwise unparsable, gives 0 instead of throwing.
    runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrDefault(0L)
} ?: 0L
