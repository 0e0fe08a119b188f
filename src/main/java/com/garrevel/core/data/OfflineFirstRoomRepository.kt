package com.garrevel.core.data

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomType
import com.garrevel.core.model.dao.RoomDao
import com.garrevel.core.model.repository.RoomRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Reads and archiving use the local room cache only; the other operations return a Failure.
 */
@Singleton
class OfflineFirstRoomRepository @Inject constructor(
    private val roomDao: RoomDao,
) : RoomRepository {

    override fun observeByCommunity(communityId: String): Flow<List<Room>> = roomDao.observeByCommunity(communityId)

    /**
     * Loads every room and filters in memory; emits an empty list when no DM exists.
     */
    override fun observeDirectMessages(): Flow<List<Room>> = roomDao.observeAll().map { rooms ->
        // Filtrage local des salles de type DM
        rooms.filter { it.type == RoomType.DM }
    }

    override suspend fun create(
        communityId: String,
        name: String,
        type: RoomType,
    ): EsseResult<Room> {
        return EsseResult.Failure(EsseError.Unexpected("create non implémenté : client Supabase non câblé"))
    }

    override suspend fun openDirectMessage(peerUserId: String): EsseResult<Room> {
        return EsseResult.Failure(EsseError.Unexpected("openDirectMessage non implémenté : policy room_member bloquante"))
    }

    override suspend fun setNotifyLevel(roomId: String, level: NotifyLevel): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("setNotifyLevel non implémenté : identité courante absente"))
    }

    /**
     * Archive time is the device clock; success is returned without confirming a row was updated.
     */
    override suspend fun archive(roomId: String): EsseResult<Unit> {
        roomDao.setArchived(roomId, System.currentTimeMillis())
        return EsseResult.Success(Unit)
    }
}
