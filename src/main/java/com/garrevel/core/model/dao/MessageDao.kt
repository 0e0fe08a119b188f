package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.MessageStatus
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des messages. */
@Dao
interface MessageDao {

    /** Messages d'un salon, ordonnés par `seq` ; ceux sans `seq` viennent en dernier. */
    @Query(
        "SELECT * FROM messages WHERE room_id = :roomId " +
            "ORDER BY (seq IS NULL), seq, created_at, client_msg_id",
    )
    /**
     * Among rows without a seq, created_at and then client_msg_id give a stable order.
     */
    fun observeByRoom(roomId: String): Flow<List<ChatMessage>>

    /**
     * REPLACE swaps in the full row, so a server copy overwrites any local status.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(messages: List<ChatMessage>)

    @Query("SELECT * FROM messages WHERE room_id = :roomId AND client_msg_id = :clientMsgId")
    suspend fun findByClientMsgId(roomId: String, clientMsgId: String): ChatMessage?

    @Query("SELECT * FROM messages WHERE id = :id")
    suspend fun findById(id: String): ChatMessage?

    /** Messages encore non confirmés par le serveur. */
    @Query("SELECT * FROM messages WHERE status = 'pending'")
    suspend fun pending(): List<ChatMessage>

    /**
     * Changes only the status; id and seq stay as they are.
     */
    @Query("UPDATE messages SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: String, status: MessageStatus)

    /** Confirme l'envoi : id + seq attribués par le serveur, statut `sent`. */
    @Query(
        "UPDATE messages SET id = :serverId, seq = :seq, status = 'sent' " +
            "WHERE client_msg_id = :clientMsgId",
    )
    /**
     * Matches client_msg_id across every room, unlike findByClientMsgId, which is scoped to one
     * room.
     */
    suspend fun confirmSent(clientMsgId: String, serverId: String, seq: Long)

    /**
     * Keeps the row as a tombstone: sets deleted_at instead of deleting it; the status stays.
     */
    @Query("UPDATE messages SET deleted_at = :deletedAt WHERE id = :id")
    suspend fun markDeleted(id: String, deletedAt: Long)

    /** Plus haut `seq` connu dans le salon. */
    @Query("SELECT MAX(seq) FROM messages WHERE room_id = :roomId")
    suspend fun maxSeq(roomId: String): Long?

    /** Recherche plein-texte via l'index `messages_fts`. */
    @Query(
        "SELECT messages.* FROM messages " +
            "JOIN messages_fts ON messages.rowid = messages_fts.rowid " +
            "WHERE messages_fts MATCH :query " +
            "ORDER BY messages.created_at DESC LIMIT :limit",
    )
    /**
     * query is an FTS MATCH expression, not plain text; newest first, at most limit rows.
     */
    suspend fun search(query: String, limit: Int): List<ChatMessage>
}
