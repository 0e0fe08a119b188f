/*
 * Wraps a flow of deleted-message payloads and emits one event per payload, converted with
 * toEvent, in arrival order.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoomMessageDeletedEvents(private val upstream: Flow<MessageDeletedPayload>) : Flow<RealtimeEvent.MessageDeleted> {
    /**
     * Each collect starts a fresh collection of upstream, with no buffering.
     */
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.MessageDeleted>) =
        upstream.collect { collector.emit(it.toEvent()) }
}
