/*
 * One-off outcomes of key backup work for the screen to act on: a recovery phrase to show, or
 * notice that a backup was created, restored or deleted.
 */
package com.garrevel.feature.settings.backup

public sealed interface KeyBackupEffect {

    /** Phrase to display to the user — must be erased when view is disposed. */
    public data class ShowRecoveryPhrase(val recoveryPhrase: CharArray) : KeyBackupEffect {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowRecoveryPhrase) return false
            // Compares phrase contents, because a data class compares array properties by
            // identity; hashCode uses contents too so equal phrases hash alike.
            return recoveryPhrase.contentEquals(other.recoveryPhrase)
        }

        override fun hashCode(): Int = recoveryPhrase.contentHashCode()
    }

    public data object BackupCreated : KeyBackupEffect
    public data object BackupRestored : KeyBackupEffect
    public data object BackupDeleted : KeyBackupEffect
}
