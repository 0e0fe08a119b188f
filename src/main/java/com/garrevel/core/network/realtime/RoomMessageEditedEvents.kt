/*
 * Turns each edited-message payload from upstream into an event via toEvent and emits it in the
 * same order.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoomMessageEditedEvents(private val upstream: Flow<MessageEditedPayload>) : Flow<RealtimeEvent.MessageEdited> {
    /**
     * Errors from upstream or from the downstream emit propagate to the caller of collect.
     */
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.MessageEdited>) =
        upstream.collect { collector.emit(it.toEvent()) }
}
