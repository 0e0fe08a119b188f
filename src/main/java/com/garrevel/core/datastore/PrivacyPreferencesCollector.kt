package com.garrevel.core.datastore

import kotlinx.coroutines.flow.FlowCollector

/** [FlowCollector] that maps [androidx.datastore.preferences.core.Preferences] to [PrivacyPreferences]. */
internal class PrivacyPreferencesCollector(
    private val collector: FlowCollector<PrivacyPreferences>,
    private val source: EssePreferencesDataSource,
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {

    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // Maps every upstream snapshot, even unchanged ones, and suspends until the downstream
        // collector accepts it.
        collector.emit(with(source) { value.toPrivacyPreferences() })
    }
}
