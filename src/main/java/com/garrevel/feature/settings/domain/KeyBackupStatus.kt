package com.garrevel.feature.settings.domain

/** State of the key backup. */
data class KeyBackupStatus(
    val enabled: Boolean = false,
    /** Time of the last backup, or null if there is none. */
    val lastBackupAt: Long? = null,
    /**
     * Sessions whose keys are not yet covered by the backup.
     */
    val pendingSessionCount: Int = 0,
)
