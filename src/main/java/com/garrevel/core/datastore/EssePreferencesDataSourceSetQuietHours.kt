package com.garrevel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setQuietHours(
    startMinute: Int?,
    endMinute: Int?,
) {
    // Quiet hours are stored only as a complete pair; a missing bound clears both.
    if (startMinute != null && endMinute != null) {
        // Both minutes are written as given; nothing here checks their range or order.
        this[EssePreferencesDataSource.Keys.NOTIFY_QUIET_START] = startMinute
        this[EssePreferencesDataSource.Keys.NOTIFY_QUIET_END] = endMinute
    } else {
        remove(EssePreferencesDataSource.Keys.NOTIFY_QUIET_START)
        remove(EssePreferencesDataSource.Keys.NOTIFY_QUIET_END)
    }
}
