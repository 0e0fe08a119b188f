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
 * 基于 Room 的消息 DAO 实现。
 *
 * ## 设计原则
 * - 原始 DAO 方法以 `*Internal` 命名，返回 [MessageEntity]
 * - 对外实现 [MessageDao] 接口，负责 Entity ↔ Domain 映射
 * - 业务逻辑（如参数校验）在此层处理
 *
 * ## 关于 FTS 查询的特殊字符
 * 搜索关键词需先经 [sanitizeFtsQuery] 处理。
 */
internal abstract class RoomMessageDao : MessageDao {
    /** 内部方法，返回 [MessageEntity] 可观察流 */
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

    // ---- 实现 MessageDao 接口，完成 Entity ↔ Domain 映射 ----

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
         * 对用户输入做 FTS 清洗。
         *
         * 1. 按空白拆分 token，去掉 token 内的 `"` 字符
         * 2. 每个 token 包在双引号里（phrase query），token 之间以空格连接
         *
         * @param raw 原始搜索关键词
         * @return 清洗后的 FTS 表达式；空 token 会被过滤，全空时返回空串
         */
        fun sanitizeFtsQuery(raw: String): String =
            raw.split(' ', '\t', '\n')
                .map { token -> token.replace("\"", "").trim() }
                .filter { it.isNotEmpty() }
                .joinToString(" ") { "\"$it\"" }
    }
}
