/*
 * Writes the global presence flag, a key that setPrivacyGlobals also overwrites.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPresenceEnabled(enabled: Boolean) {
    this[EssePreferencesDataSource.Keys.PRESENCE_ENABLED] = enabled
}
