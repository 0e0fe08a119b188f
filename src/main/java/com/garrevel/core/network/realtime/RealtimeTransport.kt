package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow

/**
 * The single realtime contract the rest of the app sees. Every inbound event is a [RealtimeEvent]
 * regardless of which implementation produced it; outbound operations return whether the
 * transport actually transmitted.
 */
interface RealtimeTransport {
    /** Live room-scoped events for [roomId]. */
    fun roomEvents(roomId: String): Flow<RealtimeEvent.Room>

    /** Live user-scoped events keyed by [userId] (invites, role changes, key rotations). */
    fun userEvents(userId: String): Flow<RealtimeEvent.User>

    /** Typing state of users in [roomId]. */
    fun roomPresence(roomId: String): Flow<RealtimeEvent.Typing>

    /** Broadcast a new message; returns whether it was sent. */
    suspend fun broadcastMessageNew(payload: MessageNewPayload): Boolean

    /** Broadcast an edit; returns whether it was sent. */
    suspend fun broadcastMessageEdited(payload: MessageEditedPayload): Boolean

    /** Broadcast a delete; returns whether it was sent. */
    suspend fun broadcastMessageDeleted(payload: MessageDeletedPayload): Boolean

    /** Announce/clear typing in [roomId]; returns whether it was sent. */
    suspend fun sendTyping(roomId: String, userId: String, isTyping: Boolean): Boolean
}
