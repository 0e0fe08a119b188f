package com.garrevel.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.database.entity.CommunityEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.Community
import com.garrevel.core.model.dao.CommunityDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
internal abstract class RoomCommunityDao : CommunityDao {
    /**
     * Each list the query emits is converted as a whole, so observers receive a fresh domain list
     * on every emission.
     */
    override fun observeAll(): Flow<List<Community>> = observeAllInternal().map { entities ->
        entities.map { entity -> entity.toDomain() }
    }

    override suspend fun findById(id: String): Community? = findByIdInternal(id)?.toDomain()

    override suspend fun findBySlug(slug: String): Community? = findBySlugInternal(slug)?.toDomain()

    override suspend fun upsertAll(communities: List<Community>) {
        // With REPLACE, a row whose key conflicts is deleted and reinserted rather than updated in
        // place.
        upsertAllInternal(communities.map { community -> community.toEntity() })
    }

    override suspend fun delete(id: String) {
        deleteInternal(id)
    }

    /**
     * The id tiebreak keeps the order fixed among rows sharing created_at.
     */
    @Query("SELECT * FROM community ORDER BY created_at DESC, id DESC")
    abstract fun observeAllInternal(): Flow<List<CommunityEntity>>

    @Query("SELECT * FROM community WHERE id = :id")
    abstract suspend fun findByIdInternal(id: String): CommunityEntity?

    @Query("SELECT * FROM community WHERE slug = :slug")
    abstract suspend fun findBySlugInternal(slug: String): CommunityEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAllInternal(communities: List<CommunityEntity>)

    /**
     * Deleting an id with no row changes nothing and throws nothing.
     */
    @Query("DELETE FROM community WHERE id = :id")
    abstract suspend fun deleteInternal(id: String)
}
