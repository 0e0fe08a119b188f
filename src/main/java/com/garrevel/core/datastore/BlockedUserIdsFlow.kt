package com.garrevel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the set of blocked user ids.
internal class BlockedUserIdsFlow(
    private val flow: Flow<Preferences>,
) : Flow<Set<String>> {
    /**
     * Each collect starts a new upstream collection and maps every snapshot in order.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        flow.collect(BlockedUserIdsCollector(collector))
    }
}
