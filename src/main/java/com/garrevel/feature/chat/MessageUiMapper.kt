package com.garrevel.feature.chat

import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.Reaction
import java.security.SecureRandom
import kotlinx.collections.immutable.toImmutableList

/**
 * Maps persisted [ChatMessage]s to screen-facing [MessageUi]. Reply targets are looked up within
 * the same list of messages.
 */
object MessageUiMapper {

    /**
     * Returns the messages newest-first: rows still pending a seq come first, then the rest in
     * descending seq order.
     */
    fun toUi(
        messages: List<ChatMessage>,
        currentUserId: String?,
        displayNames: Map<String, String> = emptyMap(),
        reactions: Map<String, List<Reaction>> = emptyMap(),
    ): List<MessageUi> {
        // With duplicate ids the later message in the list wins.
        val byId = messages.associateBy { it.id }
        // true orders above false, so rows where isPendingSeq() holds come first; each group then
        // runs high seq to low.
        val descending =
            messages.sortedWith(
                compareByDescending<ChatMessage> { it.isPendingSeq() }
                    .thenByDescending { it.seq },
            )
        // Reply targets resolve against the whole input, whatever the sort order.
        return descending.map { it.toUi(currentUserId, byId, displayNames, reactions[it.id].orEmpty()) }
    }

    private fun ChatMessage.toUi(
        currentUserId: String?,
        byId: Map<String, ChatMessage>,
        displayNames: Map<String, String>,
        reactions: List<Reaction>,
    ): MessageUi {
        // The quoted target's sender id and body are only known when it is in [byId]; a deleted or
        // undecryptable target yields a null body.
        val reply =
            replyToId?.let { targetId ->
                val target = byId[targetId]
                // A target missing from the list still yields a preview, with an empty sender name
                // and null body, like a deleted one.
                ReplyPreviewUi(
                    messageId = targetId,
                    senderDisplayName = target?.let { displayNames[it.senderId] }.orEmpty(),
                    body = target?.takeIf { it.deletedAt == null && !it.isUndecryptable() }?.body,
                )
            }
        return MessageUi(
            id = id,
            clientMsgId = clientMsgId,
            seq = seq,
            senderId = senderId,
            senderDisplayName = displayNames[senderId].orEmpty(),
            body = body.takeIf { deletedAt == null && !isUndecryptable() },
            status = status,
            createdAt = createdAt,
            editedAt = editedAt,
            deletedAt = deletedAt,
            isOutgoing = currentUserId != null && senderId == currentUserId,
            replyTo = reply,
            // One entry per emoji, in the order the emojis first came.
            reactions = reactions.groupBy { it.emoji }.map { (emoji, all) ->
                ReactionUi(emoji, all.size, all.any { it.userId == currentUserId })
            }.toImmutableList(),
            missingSessionId = null,
        )
    }

    /** Builds a new outgoing plaintext with a fresh random franking nonce. */
    fun newPlaintext(
        body: String,
        replyToId: String?,
    ): PlaintextMessage =
        PlaintextMessage(
            body = body,
            replyToId = replyToId,
            mentions = emptyList(),
            attachments = emptyList(),
            frankingNonce = ByteArray(FRANKING_NONCE_SIZE).also { secureRandom.nextBytes(it) },
            sentAtClient = System.currentTimeMillis(),
        )

    /**
     * 16 bytes gives a 128-bit nonce.
     */
    private const val FRANKING_NONCE_SIZE = 16
    /**
     * One shared generator serves every nonce.
     */
    private val secureRandom = SecureRandom()
}
