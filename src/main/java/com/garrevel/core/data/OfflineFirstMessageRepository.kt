package com.garrevel.core.data

import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.dao.MessageDao
import com.garrevel.core.model.repository.MessageRepository
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Squelette de [MessageRepository] adossé au cache Room local.
 * Les opérations sans backend câblé retournent une erreur explicite.
 */
@Singleton
class OfflineFirstMessageRepository @Inject constructor(
    private val messageDao: MessageDao,
) : MessageRepository {

    override fun observe(roomId: String): Flow<List<ChatMessage>> = messageDao.observeByRoom(roomId)

    override suspend fun send(
        roomId: String,
        plaintext: PlaintextMessage,
    ): EsseResult<String> {
        // 1. clientMessageId (UUID) -> idempotence
        // 2. insertion Room optimiste avec status = PENDING
        // 3. retour immédiat du clientMessageId pour l'UI
        val clientMsgId: String = newClientMsgId()
        // One timestamp feeds both the provisional sequence and createdAt, so the two always agree
        // for a pending row.
        val now = System.currentTimeMillis()
        val optimistic = ChatMessage(
            id = clientMsgId,
            roomId = roomId,
            seq = -now, // séquence provisoire négative
            senderId = plaintext.senderIdOrEmpty(),
            clientMsgId = clientMsgId,
            body = plaintext.body,
            replyToId = plaintext.replyToId,
            status = MessageStatus.PENDING,
            createdAt = now,
        )
        // The row is written before returning, so room observers see it at once; nothing is sent
        // over the network here.
        messageDao.upsertAll(listOf(optimistic))
        return EsseResult.Success(clientMsgId)
    }

    /**
     * Only pending rows are searched; an id with no pending match yields NotFound and changes
     * nothing.
     */
    override suspend fun retry(clientMsgId: String): EsseResult<Unit> {
        // Remet en attente le message local correspondant au clientMsgId
        val existing = messageDao.pending().firstOrNull { it.clientMsgId == clientMsgId }
            ?: return EsseResult.Failure(EsseError.NotFound)
        messageDao.updateStatus(existing.id, MessageStatus.PENDING)
        return EsseResult.Success(Unit)
    }

    override suspend fun edit(messageId: String, newBody: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("edit non implémenté : Edge Function d'édition non spécifiée"))
    }

    /**
     * Marks the row deleted locally with the current time and reports success without checking
     * that a row matched.
     */
    override suspend fun deleteForEveryone(messageId: String): EsseResult<Unit> {
        // Suppression locale immédiate
        messageDao.markDeleted(messageId, System.currentTimeMillis())
        return EsseResult.Success(Unit)
    }

    override suspend fun react(messageId: String, emoji: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("react non implémenté : identité courante non disponible ici"))
    }

    override suspend fun removeReaction(messageId: String, emoji: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("removeReaction non implémenté : identité courante absente"))
    }

    override suspend fun markRead(roomId: String, seq: Long): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("markRead non implémenté : identité courante absente"))
    }

    override suspend fun sync(roomId: String, limit: Int): EsseResult<Int> {
        return EsseResult.Failure(EsseError.Unexpected("sync non implémenté : chaîne réseau + déchiffrement à câbler"))
    }

    override suspend fun requestSessionKey(roomId: String, sessionId: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("requestSessionKey non implémenté : mécanisme non spécifié"))
    }

    /**
     * The query goes to the DAO as a full-text query, as given; limit caps the number of matches.
     */
    override suspend fun search(query: String, limit: Int): EsseResult<List<ChatMessage>> {
        // Recherche locale
        val matches = messageDao.search(query = query, limit = limit)
        return EsseResult.Success(matches)
    }

    private companion object {
        fun newClientMsgId(): String = UUID.randomUUID().toString()
    }
}
