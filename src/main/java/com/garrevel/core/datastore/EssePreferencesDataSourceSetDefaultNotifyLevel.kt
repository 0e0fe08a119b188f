/*
 * Stores the default notification level as its wire value rather than the enum itself.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.garrevel.core.model.NotifyLevel

internal fun MutablePreferences.setDefaultNotifyLevel(level: NotifyLevel) {
    this[EssePreferencesDataSource.Keys.NOTIFY_DEFAULT_LEVEL] = level.wire
}
