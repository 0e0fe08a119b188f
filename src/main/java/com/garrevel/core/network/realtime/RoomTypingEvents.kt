/*
 * Adapts a typing-payload flow into typing events, converting each payload with toEvent and
 * emitting it in order.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoomTypingEvents(private val upstream: Flow<TypingPayload>) : Flow<RealtimeEvent.Typing> {
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.Typing>) {
        // No payload is skipped or deduplicated, so repeated payloads produce repeated events.
        upstream.collect { payload -> collector.emit(payload.toEvent()) }
    }
}
