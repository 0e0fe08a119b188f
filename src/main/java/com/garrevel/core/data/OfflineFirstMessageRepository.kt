package com.garrevel.core.data

import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.CryptoEngine
import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.Reaction
import com.garrevel.core.model.dao.MessageDao
import com.garrevel.core.model.dao.ReactionDao
import com.garrevel.core.model.dao.RoomMemberDao
import com.garrevel.core.model.repository.MessageRepository
import com.garrevel.core.network.SupabaseFunctions
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.DeviceDto
import com.garrevel.core.network.dto.MessageDto
import com.garrevel.core.network.dto.ReactionDto
import com.garrevel.core.network.dto.RoomKeyShareDto
import com.garrevel.core.network.dto.RoomMemberDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.mapper.toEnvelope
import com.garrevel.core.network.mapper.toInsertDto
import com.garrevel.core.network.mapper.toPublic
import com.garrevel.core.network.realtime.MessageDeletedPayload
import com.garrevel.core.network.realtime.MessageEditedPayload
import com.garrevel.core.network.realtime.RealtimeEvent
import com.garrevel.core.network.realtime.RealtimeTransport
import com.garrevel.core.network.realtime.toMessageNewPayload
import com.garrevel.core.network.runNetworkCatching
import com.garrevel.crypto.DeviceAliasStore
import com.garrevel.work.EsseWorkScheduler
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * [MessageRepository] adossé au cache Room local et à Supabase : les envois passent par la file
 * d'attente locale (SendMessageWorker), les corps sont chiffrés par le [CryptoEngine].
 */
@Singleton
class OfflineFirstMessageRepository @Inject constructor(
    private val messageDao: MessageDao,
    private val reactionDao: ReactionDao,
    private val roomMemberDao: RoomMemberDao,
    private val client: SupabaseClient,
    private val cryptoEngine: CryptoEngine,
    private val realtime: RealtimeTransport,
    private val deviceAliasStore: DeviceAliasStore,
    private val workScheduler: EsseWorkScheduler,
) : MessageRepository {

    /** Plaintexts waiting in the outbox, by clientMsgId, so the worker encrypts what was written. */
    private val outbox = ConcurrentHashMap<String, PlaintextMessage>()

    /**
     * The local rows; while collected, the room's realtime events (new, edited, deleted messages)
     * are written to the local store.
     */
    override fun observe(roomId: String): Flow<List<ChatMessage>> = channelFlow {
        launch { realtime.roomEvents(roomId).collect { onRoomEvent(it) } }
        messageDao.observeByRoom(roomId).collect { send(it) }
    }

    override fun observeReactions(messageId: String): Flow<List<Reaction>> = reactionDao.observeByMessage(messageId)

    override suspend fun send(
        roomId: String,
        plaintext: PlaintextMessage,
    ): EsseResult<String> {
        // 1. clientMessageId (UUID) -> idempotence
        // 2. insertion Room optimiste avec status = PENDING
        // 3. retour immédiat du clientMessageId pour l'UI
        val senderId = client.signedInUserIdOrNull() ?: return EsseResult.Failure(EsseError.Unauthorized)
        val clientMsgId: String = newClientMsgId()
        // One timestamp feeds both the provisional sequence and createdAt, so the two always agree
        // for a pending row.
        val now = System.currentTimeMillis()
        val optimistic = ChatMessage(
            id = clientMsgId,
            roomId = roomId,
            seq = -now, // séquence provisoire négative
            senderId = senderId,
            clientMsgId = clientMsgId,
            body = plaintext.body,
            replyToId = plaintext.replyToId,
            status = MessageStatus.PENDING,
            createdAt = now,
        )
        // The row is written before returning, so room observers see it at once; the outbox
        // flush sends it.
        outbox[clientMsgId] = plaintext
        messageDao.upsertAll(listOf(optimistic))
        workScheduler.enqueueOutboxFlush()
        return EsseResult.Success(clientMsgId)
    }

    /**
     * Sends an unsent row (pending, or failed and put back to pending): encrypted, inserted on the
     * server, confirmed locally with its server id and seq, then announced to the room. An id with
     * no unsent row yields NotFound. A failed row put back to pending that fails again gets an
     * outbox flush, whose worker settles its status; a pending row already has one (the worker
     * itself calls this for pending rows).
     */
    override suspend fun retry(clientMsgId: String): EsseResult<Unit> {
        // An unsent row still carries its clientMsgId as its id.
        val existing = messageDao.findById(clientMsgId)
            ?.takeIf { it.clientMsgId == clientMsgId && (it.status == MessageStatus.PENDING || it.status == MessageStatus.FAILED) }
            ?: return EsseResult.Failure(EsseError.NotFound)
        val wasFailed = existing.status == MessageStatus.FAILED
        if (wasFailed) messageDao.updateStatus(existing.id, MessageStatus.PENDING)
        val result = runNetworkCatching { deliver(existing) }
        if (result is EsseResult.Failure && wasFailed) workScheduler.enqueueOutboxFlush()
        return result
    }

    private suspend fun deliver(row: ChatMessage) {
        if (row.deletedAt != null) return
        val plaintext = outbox[row.clientMsgId]
            ?: PlaintextMessage(body = row.body, replyToId = row.replyToId, frankingNonce = newNonce(), sentAtClient = row.createdAt)
        val envelope = encryptForRoom(row.roomId, plaintext)
        val sent = try {
            client.from(SupabaseTables.MESSAGE).insert(envelope.toInsertDto(row.senderId, row.clientMsgId)) { select() }
                .decodeSingle<MessageDto>()
        } catch (error: Throwable) {
            // A clientMsgId the server already holds: an earlier attempt went through.
            client.from(SupabaseTables.MESSAGE).select { filter { eq("client_msg_id", row.clientMsgId) } }
                .decodeSingleOrNull<MessageDto>() ?: throw error
        }
        messageDao.confirmSent(row.clientMsgId, sent.id, sent.seq)
        outbox.remove(row.clientMsgId)
        realtime.broadcastMessageNew(envelope.toMessageNewPayload(sent.id, sent.seq, sent.senderId, sent.clientMsgId, Wire.toEpochMillisOrZero(sent.createdAt)))
        runNetworkCatching {
            client.functions.invoke(SupabaseFunctions.NOTIFY_ROOM, buildJsonObject { put("room_id", sent.roomId); put("message_id", sent.id) })
        }
    }

    /** The body is encrypted again and replaces the server copy; the room hears of the edit. */
    override suspend fun edit(messageId: String, newBody: String): EsseResult<Unit> {
        val existing = messageDao.findById(messageId) ?: return EsseResult.Failure(EsseError.NotFound)
        if (existing.isPendingSeq()) {
            outbox[existing.clientMsgId]?.let { outbox[existing.clientMsgId] = it.copy(body = newBody) }
            messageDao.upsertAll(listOf(existing.copy(body = newBody)))
            return EsseResult.Success(Unit)
        }
        return runNetworkCatching {
            val editedAt = System.currentTimeMillis()
            val plaintext = PlaintextMessage(body = newBody, replyToId = existing.replyToId, frankingNonce = newNonce(), sentAtClient = editedAt)
            val envelope = encryptForRoom(existing.roomId, plaintext)
            client.from(SupabaseTables.MESSAGE).update(buildJsonObject {
                put("session_id", envelope.sessionId)
                put("algo", envelope.algo)
                put("sender_device", envelope.senderDevice)
                put("ciphertext", Wire.fromByteArray(envelope.ciphertext))
                put("franking_tag", Wire.fromByteArray(envelope.frankingTag))
                put("edited_at", Wire.fromEpochMillis(editedAt))
            }) { filter { eq("id", messageId) } }
            messageDao.upsertAll(listOf(existing.copy(body = newBody, editedAt = editedAt)))
            realtime.broadcastMessageEdited(MessageEditedPayload(messageId, existing.roomId, envelope.sessionId, envelope.algo,
                Wire.encodeBase64(envelope.ciphertext), Wire.encodeBase64(envelope.frankingTag), envelope.senderDevice, editedAt))
            Unit
        }
    }

    /**
     * A sent message is marked deleted on the server, then locally, and the room hears of it; a
     * message not sent yet is only marked deleted here, and the outbox skips it.
     */
    override suspend fun deleteForEveryone(messageId: String): EsseResult<Unit> {
        val existing = messageDao.findById(messageId) ?: return EsseResult.Failure(EsseError.NotFound)
        val deletedAt = System.currentTimeMillis()
        if (existing.isPendingSeq()) {
            messageDao.markDeleted(messageId, deletedAt)
            return EsseResult.Success(Unit)
        }
        return runNetworkCatching {
            client.from(SupabaseTables.MESSAGE).update(buildJsonObject { put("deleted_at", Wire.fromEpochMillis(deletedAt)) }) {
                filter { eq("id", messageId) }
            }
            messageDao.markDeleted(messageId, deletedAt)
            realtime.broadcastMessageDeleted(MessageDeletedPayload(messageId, existing.roomId, deletedAt))
            Unit
        }
    }

    override suspend fun react(messageId: String, emoji: String): EsseResult<Unit> {
        val userId = client.signedInUserIdOrNull() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            val reaction = Reaction(messageId, userId, emoji, System.currentTimeMillis())
            client.from(SupabaseTables.REACTION).upsert(reaction.toInsertDto())
            reactionDao.upsertAll(listOf(reaction))
        }
    }

    override suspend fun removeReaction(messageId: String, emoji: String): EsseResult<Unit> {
        val userId = client.signedInUserIdOrNull() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            client.from(SupabaseTables.REACTION).delete {
                filter { eq("message_id", messageId); eq("user_id", userId); eq("emoji", emoji) }
            }
            reactionDao.delete(messageId, userId, emoji)
        }
    }

    /** The member's read position (room_member.last_read_seq), on the server and locally. */
    override suspend fun markRead(roomId: String, seq: Long): EsseResult<Unit> {
        val userId = client.signedInUserIdOrNull() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            client.from(SupabaseTables.ROOM_MEMBER).update(buildJsonObject { put("last_read_seq", seq) }) {
                filter { eq("room_id", roomId); eq("user_id", userId) }
            }
            roomMemberDao.setLastReadSeq(roomId, userId, seq)
        }
    }

    /**
     * Fetches the messages after the highest local seq, decrypts and stores them (undecryptable
     * ones as such), then refreshes the reactions of the room's messages. Returns how many
     * messages came.
     */
    override suspend fun sync(roomId: String, limit: Int): EsseResult<Int> = runNetworkCatching {
        val after = messageDao.maxSeq(roomId) ?: 0L
        val fetched = client.from(SupabaseTables.MESSAGE).select {
            filter { eq("room_id", roomId); gt("seq", after) }
            order("seq", Order.ASCENDING)
            limit(limit.toLong())
        }.decodeList<MessageDto>()
        messageDao.upsertAll(fetched.map { it.toLocal() })
        syncReactions(roomId)
        fetched.size
    }

    private suspend fun syncReactions(roomId: String) {
        val ids = messageDao.observeByRoom(roomId).first().filterNot { it.isPendingSeq() }.map { it.id }
        if (ids.isEmpty()) return
        val remote = client.from(SupabaseTables.REACTION).select { filter { isIn("message_id", ids) } }
            .decodeList<ReactionDto>().map { it.toDomain() }
        val kept = remote.map { Triple(it.messageId, it.userId, it.emoji) }.toSet()
        for (id in ids) {
            reactionDao.observeByMessage(id).first().filter { Triple(it.messageId, it.userId, it.emoji) !in kept }
                .forEach { reactionDao.delete(it.messageId, it.userId, it.emoji) }
        }
        reactionDao.upsertAll(remote)
    }

    /** The group-session keys shared with this device for [sessionId] are installed in the engine. */
    override suspend fun requestSessionKey(roomId: String, sessionId: String): EsseResult<Unit> {
        val deviceId = deviceAliasStore.currentDeviceId() ?: return EsseResult.Failure(EsseError.KeystoreUnavailable)
        val shares = when (val fetched = runNetworkCatching {
            client.from(SupabaseTables.ROOM_KEY_SHARE).select {
                filter { eq("room_id", roomId); eq("session_id", sessionId); eq("target_device_id", deviceId) }
            }.decodeList<RoomKeyShareDto>()
        }) {
            is EsseResult.Success -> fetched.value
            is EsseResult.Failure -> return fetched
        }
        if (shares.isEmpty()) return EsseResult.Failure(EsseError.MissingSessionKey)
        shares.forEach { cryptoEngine.acceptGroupSession(it.toDomain()) }
        return EsseResult.Success(Unit)
    }

    /**
     * The query goes to the DAO as a full-text query, as given; limit caps the number of matches.
     */
    override suspend fun search(query: String, limit: Int): EsseResult<List<ChatMessage>> {
        // Recherche locale
        return EsseResult.Success(messageDao.search(query = query, limit = limit))
    }

    private suspend fun onRoomEvent(event: RealtimeEvent.Room) {
        when (event) {
            is RealtimeEvent.MessageNew -> if (messageDao.findById(event.id) == null) {
                val decrypted = cryptoEngine.decrypt(event.envelope)
                messageDao.upsertAll(listOf(localRow(event.id, event.roomId, event.seq, event.senderId, event.clientMsgId, event.createdAt, decrypted)))
            }
            is RealtimeEvent.MessageEdited -> messageDao.findById(event.id)?.let { existing ->
                val decrypted = cryptoEngine.decrypt(event.envelope)
                val body = (decrypted as? EsseResult.Success)?.value?.body
                messageDao.upsertAll(listOf(existing.copy(body = body, editedAt = event.editedAt,
                    status = if (body == null) MessageStatus.UNDECRYPTABLE else existing.status)))
            }
            is RealtimeEvent.MessageDeleted -> messageDao.markDeleted(event.id, event.deletedAt)
            is RealtimeEvent.Typing -> Unit
        }
    }

    /** A server row as the local store keeps it: decrypted, or kept as undecryptable. */
    private suspend fun MessageDto.toLocal(): ChatMessage {
        val message = toDomain()
        return localRow(id, roomId, seq, senderId, clientMsgId, message.createdAt, cryptoEngine.decrypt(toEnvelope()))
            .copy(editedAt = message.editedAt, deletedAt = message.deletedAt)
    }

    private suspend fun localRow(
        id: String, roomId: String, seq: Long, senderId: String, clientMsgId: String, createdAt: Long,
        decrypted: EsseResult<PlaintextMessage>,
    ): ChatMessage {
        val plaintext = (decrypted as? EsseResult.Success)?.value
        val status = when {
            plaintext == null -> MessageStatus.UNDECRYPTABLE
            senderId == client.signedInUserIdOrNull() -> MessageStatus.SENT
            else -> MessageStatus.DELIVERED
        }
        return ChatMessage(id = id, roomId = roomId, seq = seq, senderId = senderId, clientMsgId = clientMsgId,
            body = plaintext?.body, replyToId = plaintext?.replyToId, status = status, createdAt = createdAt)
    }

    /**
     * Encrypts with the room's group session; a room with none yet gets one, its keys shared with
     * the active devices of the room's members.
     */
    private suspend fun encryptForRoom(roomId: String, plaintext: PlaintextMessage): EncryptedEnvelope =
        try {
            cryptoEngine.encrypt(roomId, plaintext)
        } catch (noSession: IllegalStateException) {
            val members = client.from(SupabaseTables.ROOM_MEMBER).select { filter { eq("room_id", roomId) } }
                .decodeList<RoomMemberDto>().map { it.userId }
            val devices = client.from(SupabaseTables.DEVICE_PUBLIC).select { filter { isIn("user_id", members) } }
                .decodeList<DeviceDto>().map { it.toDomain().toPublic() }
            val session = cryptoEngine.createGroupSession(roomId, devices)
            if (session.shares.isNotEmpty()) client.from(SupabaseTables.ROOM_KEY_SHARE).insert(session.shares.map { it.toInsertDto() })
            cryptoEngine.encrypt(roomId, plaintext)
        }

    private companion object {
        fun newClientMsgId(): String = UUID.randomUUID().toString()

        private val random = SecureRandom()

        /** A fresh franking nonce, as MessageUiMapper.newPlaintext draws one. */
        fun newNonce(): ByteArray = ByteArray(16).also { random.nextBytes(it) }
    }
}
