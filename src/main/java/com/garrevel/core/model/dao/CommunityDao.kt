/*
 * Room DAO for the local community cache. upsertAll writes rows and replaces any that clash on a
 * key. observeAll exposes them newest first, as a Flow that emits again whenever the table
 * changes.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.Community
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des communautés. */
@Dao
interface CommunityDao {

    @Query("SELECT * FROM communities ORDER BY created_at DESC")
    fun observeAll(): Flow<List<Community>>

    /**
     * Returns null when no row has that id; findBySlug behaves the same way for slugs.
     */
    @Query("SELECT * FROM communities WHERE id = :id")
    suspend fun findById(id: String): Community?

    @Query("SELECT * FROM communities WHERE slug = :slug")
    suspend fun findBySlug(slug: String): Community?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(communities: List<Community>)

    /**
     * Deleting an unknown id changes nothing; after a real delete, observeAll subscribers receive
     * the shorter list.
     */
    @Query("DELETE FROM communities WHERE id = :id")
    suspend fun delete(id: String)
}
