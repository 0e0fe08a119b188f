package com.garrevel.feature.chat

import com.garrevel.core.model.MessageStatus
import kotlinx.collections.immutable.ImmutableList

/** One row in the thread, derived from a persisted [ChatMessage]. */
data class MessageUi(
    val id: String,
    val clientMsgId: String,
    val seq: Long,
    val senderId: String,
    val senderDisplayName: String,
    /** Plaintext for display; null if deleted (tombstone) or undecryptable. */
    val body: String?,
    val status: MessageStatus,
    val createdAt: Long,
    val editedAt: Long?,
    val deletedAt: Long?,
    /** True for messages authored by the local user. */
    val isOutgoing: Boolean,
    val replyTo: ReplyPreviewUi?,
    val reactions: ImmutableList<ReactionUi>,
    val missingSessionId: String?,
) {
    /**
     * Deletion is judged by deletedAt alone, so a deleted row keeps whatever status it had.
     */
    val isDeleted: Boolean get() = deletedAt != null
    /**
     * A null body means deleted or undecryptable; these two flags tell which.
     */
    val isUndecryptable: Boolean get() = status == MessageStatus.UNDECRYPTABLE

    /** Failed sends can be retried. */
    val isRetryable: Boolean get() = status == MessageStatus.FAILED
}
