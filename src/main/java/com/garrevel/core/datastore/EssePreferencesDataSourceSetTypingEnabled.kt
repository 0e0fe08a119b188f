/*
 * Writes the typing indicator flag into mutable preferences; it is saved only when called inside a
 * DataStore edit block.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.garrevel.core.datastore.EssePreferencesDataSource.Keys

/** Sets [EssePreferencesDataSource.Keys.TYPING_ENABLED]. */
internal fun MutablePreferences.setTypingEnabled(enabled: Boolean) {
    this[Keys.TYPING_ENABLED] = enabled
}
