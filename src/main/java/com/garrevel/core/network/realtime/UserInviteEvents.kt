/*
 * Wraps a flow of invite payloads, emitting one event converted via toEvent for every received
 * payload.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserInviteEvents(private val upstream: Flow<InviteReceivedPayload>) :
    Flow<RealtimeEvent.InviteReceived> {
    /**
     * Each collect re-runs the upstream flow from its start.
     */
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.InviteReceived>) =
        upstream.collect { collector.emit(it.toEvent()) }
}
