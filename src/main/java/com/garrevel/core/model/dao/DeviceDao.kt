/*
 * Room DAO for cached device metadata per user. Revocation is recorded as a timestamp, so the rows
 * stay in place.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.DevicePublic
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des métadonnées d'appareils. */
@Dao
interface DeviceDao {

    /**
     * Ordered by creation time and refreshed on table changes.
     */
    @Query("SELECT * FROM devices WHERE user_id = :userId ORDER BY created_at")
    fun observeByUser(userId: String): Flow<List<DevicePublic>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(devices: List<DevicePublic>)

    /**
     * One-shot unordered read of the same rows observeByUser streams.
     */
    @Query("SELECT * FROM devices WHERE user_id = :userId")
    suspend fun findByUser(userId: String): List<DevicePublic>

    /**
     * An unknown id updates nothing; the row is kept, and only revoked_at changes.
     */
    @Query("UPDATE devices SET revoked_at = :revokedAt WHERE id = :id")
    suspend fun markRevoked(id: String, revokedAt: Long)
}
