/*
 * Writes the link-previews flag, a key that setPrivacyGlobals also overwrites.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setLinkPreviewsEnabled(enabled: Boolean) {
    this[EssePreferencesDataSource.Keys.LINK_PREVIEWS_ENABLED] = enabled
}
