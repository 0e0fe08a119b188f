/*
 * Room DAO for cached profiles. The one-shot findById and the observeById Flow read the same row,
 * and both yield null for an unknown id.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.Profile
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des profils. */
@Dao
interface ProfileDao {

    @Query("SELECT * FROM profiles WHERE id = :id")
    suspend fun findById(id: String): Profile?

    @Query("SELECT * FROM profiles WHERE id = :id")
    fun observeById(id: String): Flow<Profile?>

    /**
     * Replacing a row makes observeById emit the new profile.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(profiles: List<Profile>)
}
