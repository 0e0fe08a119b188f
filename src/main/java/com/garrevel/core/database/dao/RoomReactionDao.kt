/*
 * Exposes the Room `reactions` table through the domain ReactionDao interface and converts between
 * ReactionEntity and Reaction at that boundary. Each public override hands off to an abstract,
 * Room-annotated internal method. Reads return a Flow whose lists are remapped on every emission,
 * and writes map domain objects to entities first.
 */
package com.garrevel.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.database.entity.ReactionEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.Reaction
import com.garrevel.core.model.dao.ReactionDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
abstract class RoomReactionDao : ReactionDao {
    
    /**
     * Rows come oldest first by createdAt, and rows with equal createdAt values have no defined
     * order among themselves.
     */
    @Query("SELECT * FROM reactions WHERE messageId = :messageId ORDER BY createdAt ASC")
    abstract fun observeByMessageInternal(messageId: String): Flow<List<ReactionEntity>>
    
    /**
     * The mapping runs again on each emission, so observers get a new domain list each time the
     * query result is refreshed.
     */
    override fun observeByMessage(messageId: String): Flow<List<Reaction>> =
        observeByMessageInternal(messageId).map { entities ->
            entities.map { it.toDomain() }
        }

    /**
     * A row that conflicts with an existing key replaces that row instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAllInternal(reactions: List<ReactionEntity>)

    override suspend fun upsertAll(reactions: List<Reaction>) {
        upsertAllInternal(reactions.map { it.toEntity() })
    }

    @Query("""
        DELETE FROM reactions
        WHERE messageId = :messageId AND userId = :userId AND emoji = :emoji
        """)
    /**
     * A row must match on all three columns to be deleted, and matching no rows is not an error.
     */
    abstract suspend fun deleteInternal(messageId: String, userId: String, emoji: String)

    override suspend fun delete(messageId: String, userId: String, emoji: String) {
        deleteInternal(messageId, userId, emoji)
    }
}
