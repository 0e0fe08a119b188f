package com.garrevel.feature.settings.domain

import com.garrevel.core.model.EsseResult
import kotlinx.coroutines.flow.Flow

/**
 * Key backup / multi-device recovery.
 */
interface KeyBackupPort {
    /** Live state of the backup.*/
    fun observe(): Flow<KeyBackupStatus>

    /** Generate a fresh recovery phrase. */
    suspend fun generateRecoveryPhrase(): EsseResult<CharArray>

    /** Create the backup protected by [recoveryPhrase].*/
    suspend fun createBackup(recoveryPhrase: CharArray): EsseResult<Unit>

    /** Delete the backup. */
    suspend fun deleteBackup(): EsseResult<Unit>

    /** Restore the backup with [recoveryPhrase]. */
    suspend fun restoreBackup(recoveryPhrase: CharArray): EsseResult<Unit>

    /** Zeroise the phrase buffer the caller holds */
    fun eraseRecoveryPhrase(recoveryPhrase: CharArray)
}
