/*
 * Writes the dynamic-color display flag into the preferences being edited.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setDynamicColorEnabled(enabled: Boolean) {
    this[EssePreferencesDataSource.Keys.DISPLAY_DYNAMIC_COLOR] = enabled
}
