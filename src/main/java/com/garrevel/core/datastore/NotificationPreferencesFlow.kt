/*
 * Presents an upstream Preferences flow as a NotificationPreferences flow, delegating each
 * conversion to NotificationPreferencesCollector.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to NotificationPreferences.
internal class NotificationPreferencesFlow(
    private val flow: Flow<Preferences>,
    private val source: EssePreferencesDataSource,
) : Flow<NotificationPreferences> {
    override suspend fun collect(collector: FlowCollector<NotificationPreferences>) {
        // Each collect call triggers its own upstream collection with a fresh wrapping collector.
        flow.collect(NotificationPreferencesCollector(collector, source))
    }
}
