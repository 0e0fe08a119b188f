package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Removes the user id from the stored set of blocked user ids.
internal class UnblockUserEdit(
    private val userId: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // A missing key reads as empty, so this always writes the key, possibly as an empty set.
        prefs[EssePreferencesDataSource.Keys.BLOCKED_USER_IDS] =
            prefs[EssePreferencesDataSource.Keys.BLOCKED_USER_IDS].orEmpty() - userId
    }
}
