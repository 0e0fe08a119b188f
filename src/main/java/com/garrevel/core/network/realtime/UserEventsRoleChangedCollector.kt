package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.FlowCollector

internal class UserEventsRoleChangedCollector(
    private val collector: FlowCollector<RealtimeEvent.RoleChanged>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Upstream must emit only RoleChangedPayload; any other value, null included, throws
        // ClassCastException.
        collector.emit((value as RoleChangedPayload).toEvent())
    }
}
