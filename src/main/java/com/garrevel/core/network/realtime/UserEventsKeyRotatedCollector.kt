package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.FlowCollector

internal class UserEventsKeyRotatedCollector(
    private val collector: FlowCollector<RealtimeEvent.KeyRotated>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Upstream must emit only KeyRotatedPayload; any other value, null included, throws
        // ClassCastException.
        collector.emit((value as KeyRotatedPayload).toEvent())
    }
}
