/*
 * Turns each raw preferences snapshot into the set of blocked user ids and passes it to the
 * wrapped downstream collector.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.Preferences
import com.garrevel.core.datastore.EssePreferencesDataSource.Keys

import kotlinx.coroutines.flow.FlowCollector

/** [FlowCollector] that extracts the blocked-user-id set from raw preferences. */
internal class BlockedUserIdsCollector(
    private val collector: FlowCollector<Set<String>>,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key yields an empty set, so downstream never receives null.
        collector.emit(value[Keys.BLOCKED_USER_IDS] ?: emptySet())
    }
}
