package com.garrevel.feature.moderation.domain

import com.garrevel.core.model.EsseResult
import kotlinx.coroutines.flow.Flow

/**
 * Abstraction over this feature's moderation-queue persistence.
 */
interface ModerationQueuePort {
    /** The live moderation queue for [communityId]. */
    fun observeQueue(communityId: String): Flow<List<ModerationQueueEntry>>

    /** Dismiss [reportId] with [motivation]. */
    suspend fun dismiss(
        reportId: String,
        motivation: String,
    ): EsseResult<Unit>

    /** Mute [userId] in [communityId] until [until], with [motivation]. */
    suspend fun mute(
        communityId: String,
        userId: String,
        until: Long,
        motivation: String,
    ): EsseResult<Unit>

    /** Ban [userId] from [communityId]. */
    suspend fun ban(
        communityId: String,
        userId: String,
        motivation: String,
    ): EsseResult<Unit>
}
