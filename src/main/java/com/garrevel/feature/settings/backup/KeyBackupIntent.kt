/*
 * Actions the key backup screen sends: ask for a phrase, report whether it was acknowledged,
 * create, restore or delete a backup, or dismiss an error.
 */
package com.garrevel.feature.settings.backup

public sealed interface KeyBackupIntent {
    public data object GenerateRecoveryPhrase : KeyBackupIntent
    public data class PhraseAcknowledged(val acknowledged: Boolean) : KeyBackupIntent

    public data class RestoreBackup(public val recoveryPhrase: CharArray) : KeyBackupIntent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RestoreBackup) return false
            // Content comparison makes two intents with the same phrase equal even when they hold
            // different arrays, which default data class equality would not.
            return recoveryPhrase.contentEquals(other.recoveryPhrase)
        }
        override fun hashCode(): Int = recoveryPhrase.contentHashCode()
    }

    public data object DeleteBackup : KeyBackupIntent
    public data object ErrorDismissed : KeyBackupIntent

    /**
     * Carries the phrase the backup is made from, with the same content-based equals and hashCode
     * as RestoreBackup.
     */
    public data class CreateBackup(public val recoveryPhrase: CharArray) : KeyBackupIntent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CreateBackup) return false
            return recoveryPhrase.contentEquals(other.recoveryPhrase)
        }
        override fun hashCode(): Int = recoveryPhrase.contentHashCode()
    }
}
