/*
 * Backs the moderation block port with the preferences data source. Reads pass the stored
 * blocked-id set straight through as a flow, while block and unblock writes are wrapped so an
 * IOException becomes a Failure result instead of being thrown.
 */
package com.garrevel.moderation

import com.garrevel.core.datastore.EssePreferencesDataSource
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.feature.moderation.domain.UserBlockPort
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class DataStoreUserBlocks @Inject internal constructor(
    private val preferences: EssePreferencesDataSource,
) : UserBlockPort {

    override fun observeBlockedUserIds(): Flow<Set<String>> = preferences.blockedUserIds

    override suspend fun block(userId: String): EsseResult<Unit> = runCatchingIo { preferences.blockUser(userId) }

    override suspend fun unblock(userId: String): EsseResult<Unit> = runCatchingIo { preferences.unblockUser(userId) }

    /**
     * Only IOException turns into Failure; any other exception from the action still propagates.
     */
    private inline fun runCatchingIo(action: () -> Unit): EsseResult<Unit> = try {
        action()
        EsseResult.Success(Unit)
    } catch (cause: IOException) {
        EsseResult.Failure(EsseError.Unexpected(cause.message))
    }
}
