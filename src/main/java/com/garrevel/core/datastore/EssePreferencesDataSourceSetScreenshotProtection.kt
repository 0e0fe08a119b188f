/*
 * Writes the screenshot protection flag into mutable preferences; it is saved only when called
 * within a DataStore edit transaction.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.garrevel.core.datastore.EssePreferencesDataSource.Keys

/** Sets [EssePreferencesDataSource.Keys.SCREENSHOT_PROTECTION]. */
internal fun MutablePreferences.setScreenshotProtection(enabled: Boolean) {
    this[Keys.SCREENSHOT_PROTECTION] = enabled
}
