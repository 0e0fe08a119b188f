package com.garrevel.core.network.realtime

import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.RealtimeChannel
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.realtime.broadcast
import io.github.jan.supabase.realtime.broadcastFlow
import io.github.jan.supabase.realtime.channel
import io.github.jan.supabase.realtime.realtime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * [RealtimeTransport] that broadcasts over Supabase Realtime, one channel subscription per topic.
 *
 * Each operation resolves its topic through [com.garrevel.core.model.RealtimeChannel]. Delivery is best-effort:
 * a subscription that fails is dropped from the flow rather than thrown, and a broadcast that fails is
 * reported as false.
 */
class SupabaseRealtimeTransport(private val client: SupabaseClient) : RealtimeTransport {

    /**
     * The flow is cold: every collector opens and later leaves its own channel on the room topic.
     */
    override fun roomEvents(roomId: String): Flow<RealtimeEvent.Room> = flow {
        val topic = RealtimeChannel.room(roomId)
        val channel = client.realtime.channel(topic) {}
        try {
            val created = channel.broadcastFlow<MessageNewPayload>(RealtimeEventName.MESSAGE_NEW).map { it.toEvent() }
            val edited = channel.broadcastFlow<MessageEditedPayload>(RealtimeEventName.MESSAGE_EDITED).map { it.toEvent() }
            val deleted = channel.broadcastFlow<MessageDeletedPayload>(RealtimeEventName.MESSAGE_DELETED).map { it.toEvent() }
            // The broadcast flows are built before subscribe(), so the channel joins with its
            // listeners already declared.
            channel.subscribe()
            // merge interleaves the three event types as they arrive, with no ordering across
            // types.
            emitAll(merge(created, edited, deleted))
        } finally {
            // Runs when the collector cancels or the subscription fails, so no channel stays
            // joined after collection ends.
            channel.unsubscribe()
        }
    }.catchAndDrop()

    override fun roomPresence(roomId: String): Flow<RealtimeEvent.Typing> = flow {
        val topic = RealtimeChannel.roomPresence(roomId)
        val channel = client.realtime.channel(topic) {}
        try {
            val typing = channel.broadcastFlow<TypingPayload>(RealtimeEventName.TYPING).map { it.toEvent() }
            channel.subscribe()
            emitAll(typing)
        } finally {
            channel.unsubscribe()
        }
    }.catchAndDrop()

    override fun userEvents(userId: String): Flow<RealtimeEvent.User> = flow {
        val topic = RealtimeChannel.user(userId)
        val channel = client.realtime.channel(topic) {}
        try {
            val invites = channel.broadcastFlow<InviteReceivedPayload>(RealtimeEventName.INVITE_RECEIVED).map { it.toEvent() }
            val roles = channel.broadcastFlow<RoleChangedPayload>(RealtimeEventName.ROLE_CHANGED).map { it.toEvent() }
            val keys = channel.broadcastFlow<KeyRotatedPayload>(RealtimeEventName.KEY_ROTATED).map { it.toEvent() }
            channel.subscribe()
            emitAll(merge(invites, roles, keys))
        } finally {
            channel.unsubscribe()
        }
    }.catchAndDrop()

    /**
     * The event name must match the one roomEvents listens for, or receivers never see it.
     */
    override suspend fun broadcastMessageNew(payload: MessageNewPayload): Boolean =
        emit(RealtimeChannel.room(payload.roomId), RealtimeEventName.MESSAGE_NEW, payload)

    override suspend fun broadcastMessageEdited(payload: MessageEditedPayload): Boolean =
        emit(RealtimeChannel.room(payload.roomId), RealtimeEventName.MESSAGE_EDITED, payload)

    override suspend fun broadcastMessageDeleted(payload: MessageDeletedPayload): Boolean =
        emit(RealtimeChannel.room(payload.roomId), RealtimeEventName.MESSAGE_DELETED, payload)

    /**
     * Typing goes to the presence topic, so roomEvents collectors never receive it.
     */
    override suspend fun sendTyping(roomId: String, userId: String, isTyping: Boolean): Boolean =
        emit(RealtimeChannel.roomPresence(roomId), RealtimeEventName.TYPING, TypingPayload(roomId, userId, isTyping))

    /**
     * Each call opens its own channel, subscribes, sends and unsubscribes, unless a listener of
     * this client holds the topic's channel already: the client hands out that same channel, so
     * the broadcast goes on it as it is (leaving it would end the listener). Any exception,
     * including a failed subscribe (the channel is left all the same), yields false rather than
     * being thrown; a cancellation goes on to the caller.
     */
    private suspend inline fun <reified T : Any> emit(topic: String, event: String, payload: T): Boolean = runNetworkCatching {
        val channel = client.realtime.channel(topic) {}
        val held = channel.status.value != io.github.jan.supabase.realtime.RealtimeChannel.Status.UNSUBSCRIBED
        try {
            if (!held) channel.subscribe()
            channel.broadcast(event, payload)
        } finally {
            if (!held) channel.unsubscribe()
        }
    } is EsseResult.Success

    // Failures of a subscription end the flow silently instead of reaching the collector.
    private fun <T> Flow<T>.catchAndDrop(): Flow<T> = catch { }
}
