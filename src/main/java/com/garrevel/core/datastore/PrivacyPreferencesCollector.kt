/*
 * Converts every raw preferences snapshot to PrivacyPreferences with the data source's conversion,
 * then forwards the result to the wrapped collector.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** [FlowCollector] that maps [Preferences] to [PrivacyPreferences]. */
internal class PrivacyPreferencesCollector(
    private val collector: FlowCollector<PrivacyPreferences>,
    private val source: EssePreferencesDataSource,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // with(source) brings the data source's member extension toPrivacyPreferences into scope
        // for this call.
        collector.emit(with(source) { value.toPrivacyPreferences() })
    }
}
