/*
 * Writes the theme choice into mutable preferences; it is saved only when called inside a
 * DataStore edit block.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.garrevel.core.datastore.EssePreferencesDataSource.Keys

/** Sets [EssePreferencesDataSource.Keys.DISPLAY_THEME_MODE]. */
internal fun MutablePreferences.setThemeMode(mode: ThemeMode) {
    // This stores the mode's wire value rather than the ThemeMode object, because preference keys
    // hold only a fixed set of basic types.
    this[Keys.DISPLAY_THEME_MODE] = mode.wire
}
