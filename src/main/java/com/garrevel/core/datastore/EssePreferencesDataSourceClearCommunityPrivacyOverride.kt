/*
 * Removes a community's privacy override: it drops the id from the override-ids value and deletes
 * that community's presence, typing and read-receipt keys, which undoes
 * setCommunityPrivacyOverride.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearCommunityPrivacyOverride(communityId: String) {
    this[EssePreferencesDataSource.Keys.PRIVACY_OVERRIDE_IDS] =
        this[EssePreferencesDataSource.Keys.PRIVACY_OVERRIDE_IDS].orEmpty() - communityId
    remove(EssePreferencesDataSource.Keys.communityPresence(communityId))
    remove(EssePreferencesDataSource.Keys.communityTyping(communityId))
    remove(EssePreferencesDataSource.Keys.communityReadReceipts(communityId))
}
