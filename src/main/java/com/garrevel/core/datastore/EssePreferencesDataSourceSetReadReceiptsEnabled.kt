/*
 * Writes the read receipts flag into mutable preferences; it is saved only when called inside a
 * DataStore edit block.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.garrevel.core.datastore.EssePreferencesDataSource.Keys

/** Sets [EssePreferencesDataSource.Keys.READ_RECEIPTS_ENABLED]. */
internal fun MutablePreferences.setReadReceiptsEnabled(enabled: Boolean) {
    this[Keys.READ_RECEIPTS_ENABLED] = enabled
}
