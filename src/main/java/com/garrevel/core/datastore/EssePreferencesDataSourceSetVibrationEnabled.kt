/*
 * Writes the notification vibration flag into mutable preferences; it is saved only when called
 * inside a DataStore edit block.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.garrevel.core.datastore.EssePreferencesDataSource.Keys

/** Sets [EssePreferencesDataSource.Keys.NOTIFY_VIBRATION]. */
internal fun MutablePreferences.setVibrationEnabled(enabled: Boolean) {
    this[Keys.NOTIFY_VIBRATION] = enabled
}
