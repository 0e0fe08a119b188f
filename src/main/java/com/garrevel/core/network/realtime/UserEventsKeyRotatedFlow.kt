/*
 * Presents a payload flow as a key-rotated event flow by collecting upstream through a wrapper
 * that converts each payload on the way.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserEventsKeyRotatedFlow(
    private val upstream: Flow<KeyRotatedPayload>,
) : Flow<RealtimeEvent.KeyRotated> {
    override suspend fun collect(collector: FlowCollector<RealtimeEvent.KeyRotated>) {
        upstream.collect(UserEventsKeyRotatedCollector(collector))
    }
}
