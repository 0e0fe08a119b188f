/*
 * Presents a payload flow as a role-changed event flow by collecting upstream through a wrapper
 * that converts each payload on the way.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserEventsRoleChangedFlow(
    private val upstream: Flow<RoleChangedPayload>,
) : Flow<RealtimeEvent.RoleChanged> {
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.RoleChanged>) {
        upstream.collect(UserEventsRoleChangedCollector(collector))
    }
}
