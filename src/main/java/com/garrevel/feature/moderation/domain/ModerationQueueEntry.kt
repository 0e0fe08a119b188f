package com.garrevel.feature.moderation.domain

/**
 * Read-only summary of a report forwarded to the community's moderation team.
 *
 * `frankingVerified` tells whether the forwarded message's franking tag was verified.
 */
data class ModerationQueueEntry(
    val reportId: String,
    val communityId: String,
    val roomId: String,
    val reportedUserId: String,
    val reportedDisplayName: String,
    val reporterUserId: String,
    val reporterDisplayName: String,
    val messageId: String,
    val disclosedBody: String,
    val reason: String,
    val reportedAt: Long,
    val frankingVerified: Boolean,
)
