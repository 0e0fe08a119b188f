/*
 * Room DAO for cached rooms. Archiving sets a timestamp rather than deleting the row, and both
 * Flows filter archived rooms out.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.Room
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des salons. */
@Dao
interface RoomDao {

    /**
     * Only non-archived rooms of the community, oldest first.
     */
    @Query("SELECT * FROM rooms WHERE community_id = :communityId AND archived_at IS NULL ORDER BY created_at")
    fun observeByCommunity(communityId: String): Flow<List<Room>>

    /**
     * Returns archived rooms too, since there is no archived_at filter.
     */
    @Query("SELECT * FROM rooms WHERE id = :id")
    suspend fun findById(id: String): Room?

    /** Tous les salons non archivés. */
    @Query("SELECT * FROM rooms WHERE archived_at IS NULL ORDER BY created_at")
    fun observeAll(): Flow<List<Room>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(rooms: List<Room>)

    /**
     * Null clears archived_at and brings the room back into both Flows; a timestamp hides it from
     * them.
     */
    @Query("UPDATE rooms SET archived_at = :archivedAt WHERE id = :id")
    suspend fun setArchived(id: String, archivedAt: Long?)
}
