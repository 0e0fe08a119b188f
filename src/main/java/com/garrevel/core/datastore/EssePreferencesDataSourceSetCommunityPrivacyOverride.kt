/*
 * Records a per-community privacy override by adding the community id to the override-ids value
 * and writing its presence, typing and read-receipt flags under keys built from that id, which
 * clearCommunityPrivacyOverride later removes.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCommunityPrivacyOverride(
    communityId: String,
    override: CommunityPrivacyOverride,
) {
    this[EssePreferencesDataSource.Keys.PRIVACY_OVERRIDE_IDS] =
        this[EssePreferencesDataSource.Keys.PRIVACY_OVERRIDE_IDS].orEmpty() + communityId
    this[EssePreferencesDataSource.Keys.communityPresence(communityId)] = override.presenceEnabled
    this[EssePreferencesDataSource.Keys.communityTyping(communityId)] = override.typingEnabled
    this[EssePreferencesDataSource.Keys.communityReadReceipts(communityId)] = override.readReceiptsEnabled
}
