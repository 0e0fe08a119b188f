/*
 * A cold flow that wraps the upstream preferences flow and passes each emission through a
 * PrivacyPreferencesCollector, which converts and forwards it.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** [Flow] that maps the raw upstream to [PrivacyPreferences]. */
internal class PrivacyPreferencesFlow(
    private val upstream: Flow<Preferences>,
    private val source: EssePreferencesDataSource,
) : Flow<PrivacyPreferences> {

    override suspend fun collect(collector: FlowCollector<PrivacyPreferences>) {
        // Each collect starts a new upstream collection, so downstream gets one mapped value per
        // upstream emission.
        upstream.collect(
            PrivacyPreferencesCollector(
                collector,
                source,
            ),
        )
    }
}
