package com.garrevel.core.network.realtime

import com.garrevel.core.model.EncryptedEnvelope

/**
 * A transport-agnostic realtime event, already split by where it is consumed: room-scoped (the
 * chat pipeline subscribes to the open room) vs user-scoped (invites / membership).
 */
sealed interface RealtimeEvent {
    /** Events the chat pipeline consumes for the open room. */
    sealed interface Room : RealtimeEvent { val roomId: String }

    /** Events user-scoped lifecycle consumers (invites / membership) consume. */
    sealed interface User : RealtimeEvent

    data class MessageNew(
        override val roomId: String,
        val id: String,
        val seq: Long,
        val senderId: String,
        val clientMsgId: String,
        val createdAt: Long,
        val envelope: EncryptedEnvelope,
    ) : Room

    data class MessageEdited(
        override val roomId: String,
        val id: String,
        val editedAt: Long,
        val envelope: EncryptedEnvelope,
    ) : Room

    data class MessageDeleted(
        override val roomId: String,
        val id: String,
        val deletedAt: Long,
    ) : Room

    /**
     * Room-scoped, so the types allow it in both a room's roomEvents stream and the dedicated
     * roomPresence flow.
     */
    data class Typing(
        override val roomId: String,
        val userId: String,
        val isTyping: Boolean,
    ) : Room

    data class InviteReceived(val communityId: String, val code: String) : User
    data class RoleChanged(val communityId: String, val role: String) : User
    /**
     * Carries a roomId but is user-scoped, so it arrives through userEvents rather than the open
     * room's roomEvents stream, and it has no override of Room.roomId.
     */
    data class KeyRotated(val roomId: String, val sessionId: String) : User
}
