package com.garrevel.feature.moderation.domain

import com.garrevel.core.model.EsseResult
import kotlinx.coroutines.flow.Flow

/**
 * Per-user block list.
 */
interface UserBlockPort {
    /**
     * The set of user ids this identity currently blocks.
     */
    fun observeBlockedUserIds(): Flow<Set<String>>

    /**
     * Failure is returned as an EsseResult rather than thrown; the resulting blocked set is read
     * from observeBlockedUserIds.
     */
    suspend fun block(userId: String): EsseResult<Unit>

    suspend fun unblock(userId: String): EsseResult<Unit>
}
