/*
 * Wraps a role-changed event collector so it accepts raw payloads, converting each with toEvent
 * before forwarding.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.FlowCollector

internal class UserEventsRoleChangedCollector(
    private val collector: FlowCollector<RealtimeEvent.RoleChanged>,
) : FlowCollector<RoleChangedPayload> {
    override suspend fun emit(value: RoleChangedPayload) {
        collector.emit(value.toEvent())
    }
}
