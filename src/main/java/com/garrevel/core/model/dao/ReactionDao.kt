/*
 * Room DAO for cached message reactions, streamed per message in creation order.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.Reaction
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des réactions. */
@Dao
interface ReactionDao {

    @Query("SELECT * FROM reactions WHERE message_id = :messageId ORDER BY created_at")
    fun observeByMessage(messageId: String): Flow<List<Reaction>>

    /**
     * Rows that clash on a key are replaced, so storing the same reaction again does not add a
     * duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(reactions: List<Reaction>)

    /**
     * A reaction is matched by message, user and emoji together, so the user's other emojis on
     * that message remain.
     */
    @Query("DELETE FROM reactions WHERE message_id = :messageId AND user_id = :userId AND emoji = :emoji")
    suspend fun delete(messageId: String, userId: String, emoji: String)
}
