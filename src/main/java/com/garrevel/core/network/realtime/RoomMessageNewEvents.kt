/*
 * Maps new-message payloads one-to-one into events with toEvent, emitting each in upstream order.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoomMessageNewEvents(private val upstream: Flow<MessageNewPayload>) : Flow<RealtimeEvent.MessageNew> {
    /**
     * Emission suspends upstream collection until the downstream collector finishes with each
     * event.
     */
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.MessageNew>) =
        upstream.collect { collector.emit(it.toEvent()) }
}
