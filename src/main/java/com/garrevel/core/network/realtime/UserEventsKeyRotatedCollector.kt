/*
 * Wraps a key-rotated event collector so it accepts raw payloads, converting each with toEvent
 * before forwarding.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.FlowCollector

internal class UserEventsKeyRotatedCollector(
    private val collector: FlowCollector<RealtimeEvent.KeyRotated>,
) : FlowCollector<KeyRotatedPayload> {
    override suspend fun emit(value: KeyRotatedPayload) {
        collector.emit(value.toEvent())
    }
}
