/*
 * Adds a user id to the stored blocked-ids value, treating an absent value as empty.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.blockUser(userId: String) {
    this[EssePreferencesDataSource.Keys.BLOCKED_USER_IDS] =
        this[EssePreferencesDataSource.Keys.BLOCKED_USER_IDS].orEmpty() + userId
}
