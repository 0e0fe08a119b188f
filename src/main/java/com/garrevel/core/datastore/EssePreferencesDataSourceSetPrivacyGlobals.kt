/*
 * Copies five global privacy flags from a PrivacyPreferences into their keys in one edit,
 * replacing any values that setPresenceEnabled or setLinkPreviewsEnabled wrote. Per-community
 * override keys are left as they are.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPrivacyGlobals(preferences: PrivacyPreferences) {
    this[EssePreferencesDataSource.Keys.PRESENCE_ENABLED] = preferences.presenceEnabled
    this[EssePreferencesDataSource.Keys.TYPING_ENABLED] = preferences.typingEnabled
    this[EssePreferencesDataSource.Keys.READ_RECEIPTS_ENABLED] = preferences.readReceiptsEnabled
    this[EssePreferencesDataSource.Keys.LINK_PREVIEWS_ENABLED] = preferences.linkPreviewsEnabled
    this[EssePreferencesDataSource.Keys.SCREENSHOT_PROTECTION] = preferences.screenshotProtection
}
