package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.MessageEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.dao.MessageDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Room-backed message DAO.
 *
 * ## Design
 * - The raw DAO methods are named `*Internal` and return [MessageEntity]
 * - It implements [MessageDao] for callers and maps Entity ↔ Domain
 * - Business logic (such as argument checks) is handled at this layer
 *
 * ## Special characters in FTS queries
 * Search terms go through [sanitizeFtsQuery] first.
 */
internal abstract class RoomMessageDao : MessageDao {
    /** Internal method, returns an observable stream of [MessageEntity] */
    abstract fun observeByRoomInternal(roomId: String): Flow<List<MessageEntity>>

    abstract suspend fun findByIdInternal(id: String): MessageEntity?

    abstract suspend fun findByClientMsgIdInternal(roomId: String, clientMsgId: String): MessageEntity?

    abstract suspend fun maxSeqInternal(roomId: String): Long?

    abstract suspend fun upsertAllInternal(messages: List<MessageEntity>)

    abstract suspend fun updateStatusInternal(id: String, status: MessageStatus)

    abstract suspend fun confirmSentInternal(
        clientMsgId: String,
        serverId: String,
        seq: Long,
        status: MessageStatus,
    )

    abstract suspend fun markDeletedInternal(id: String, deletedAt: Long)

    abstract suspend fun pendingInternal(statuses: List<MessageStatus>): List<MessageEntity>

    abstract suspend fun searchInternal(query: String, limit: Int): List<MessageEntity>

    // ---- MessageDao implementation, mapping Entity ↔ Domain ----

    override fun observeByRoom(roomId: String): Flow<List<ChatMessage>> =
        observeByRoomInternal(roomId).map { it.map(MessageEntity::toDomain) }

    override suspend fun findById(id: String): ChatMessage? = findByIdInternal(id)?.toDomain()

    override suspend fun findByClientMsgId(roomId: String, clientMsgId: String): ChatMessage? =
        findByClientMsgIdInternal(roomId, clientMsgId)?.toDomain()

    override suspend fun maxSeq(roomId: String): Long? = maxSeqInternal(roomId)

    override suspend fun upsertAll(messages: List<ChatMessage>) =
        upsertAllInternal(messages.map(ChatMessage::toEntity))

    override suspend fun updateStatus(id: String, status: MessageStatus) =
        updateStatusInternal(id, status)

    /**
     * Status is always SENT on this path. The row is matched by clientMsgId alone, not by room.
     */
    override suspend fun confirmSent(clientMsgId: String, serverId: String, seq: Long) =
        confirmSentInternal(clientMsgId, serverId, seq, MessageStatus.SENT)

    override suspend fun markDeleted(id: String, deletedAt: Long) =
        markDeletedInternal(id, deletedAt)

    /**
     * Only PENDING rows: a FAILED one waits for retry to put it back to pending.
     */
    override suspend fun pending(): List<ChatMessage> =
        pendingInternal(listOf(MessageStatus.PENDING))
            .map(MessageEntity::toDomain)

    override suspend fun search(query: String, limit: Int): List<ChatMessage> {
        // Each token is quoted as a phrase, so FTS operators typed by the user are matched as
        // literal text. Quotes are stripped first so a token cannot close its phrase early. For
        // example, `a  "b c` becomes `"a" "b" "c"`.
        val sanitized = sanitizeFtsQuery(query)
        // Input made only of whitespace or quotes cleans to an empty string. It returns no results
        // without reaching the database, so no empty MATCH expression is ever run.
        return if (sanitized.isEmpty()) {
            emptyList()
        } else {
            searchInternal(sanitized, limit).map(MessageEntity::toDomain)
        }
    }

    /**
     * Splitting is on space, tab and newline only. Other whitespace stays inside a token unless
     * trim removes it at the ends.
     */
    private companion object {
        /**
         * Cleans user input for FTS.
         *
         * 1. Splits on whitespace into tokens and removes `"` characters inside each token
         * 2. Wraps each token in double quotes (phrase query) and joins the tokens with spaces
         *
         * @param raw the raw search terms
         * @return the cleaned FTS expression; empty tokens are dropped, and all-empty input gives
         * an empty string
         */
        fun sanitizeFtsQuery(raw: String): String =
            raw.split(' ', '\t', '\n')
                .map { token -> token.replace("\"", "").trim() }
                .filter { it.isNotEmpty() }
                .joinToString(" ") { "\"$it\"" }
    }
}
