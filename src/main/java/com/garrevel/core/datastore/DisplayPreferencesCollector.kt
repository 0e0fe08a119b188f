/*
 * Converts each incoming Preferences snapshot into NotificationPreferences and passes it to the
 * wrapped downstream collector, one emission per snapshot.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayPreferencesCollector(
    private val collector: FlowCollector<DisplayPreferences>,
    private val source: EssePreferencesDataSource,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // with(source) puts the data source in scope as receiver so the conversion can be called
        // on the snapshot.
        collector.emit(with(source) { value.toDisplayPreferences() })
    }
}
