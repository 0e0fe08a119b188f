package com.garrevel.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.database.entity.RoomEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.Room
import com.garrevel.core.model.dao.RoomDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
internal abstract class RoomRoomDao : RoomDao {

    /**
     * Room stores Booleans as 0/1, so non-DM rooms sort before DMs, then by entityId.
     */
    @Query("SELECT * FROM rooms WHERE archivedAt IS NULL ORDER BY isDm ASC, entityId ASC")
    abstract fun observeAllInternal(): Flow<List<RoomEntity>>

    override fun observeAll(): Flow<List<Room>> = observeAllInternal().map { rows -> rows.map { it.toDomain() } }

    @Query("SELECT * FROM rooms WHERE communityId = :communityId AND archivedAt IS NULL ORDER BY isDm ASC, entityId ASC")
    abstract fun observeByCommunityInternal(communityId: String): Flow<List<RoomEntity>>

    override fun observeByCommunity(communityId: String): Flow<List<Room>> =
        observeByCommunityInternal(communityId).map { rows -> rows.map { it.toDomain() } }

    /**
     * Unlike the observe queries, this lookup ignores archivedAt, so archived rooms are still
     * returned.
     */
    @Query("SELECT * FROM rooms WHERE entityId = :id LIMIT 1")
    abstract suspend fun findByIdInternal(id: String): RoomEntity?

    override suspend fun findById(id: String): Room? = findByIdInternal(id)?.toDomain()

    /**
     * A row clashing on a unique key is replaced rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAllInternal(rooms: List<RoomEntity>)

    override suspend fun upsertAll(rooms: List<Room>) = upsertAllInternal(rooms.map { it.toEntity() })

    @Query("UPDATE rooms SET archivedAt = :archivedAt, updatedAt = updatedAt WHERE entityId = :id")
    abstract suspend fun setArchivedInternal(id: String, archivedAt: Long?)

    /**
     * Passing null clears archivedAt, so the room reappears in both observe flows.
     */
    override suspend fun setArchived(id: String, archivedAt: Long?) = setArchivedInternal(id, archivedAt)
}
