/*
 * Key backup port for the demo build: observe reports one default KeyBackupStatus, and
 * eraseRecoveryPhrase overwrites the caller's array in place.
 */
package com.garrevel.di

import com.garrevel.core.model.EsseResult
import com.garrevel.feature.settings.domain.KeyBackupPort
import com.garrevel.feature.settings.domain.KeyBackupStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class DemoKeyBackupPort : KeyBackupPort {
    /**
     * flowOf emits the default status once and completes, so collectors never see a later change.
     */
    override fun observe(): Flow<KeyBackupStatus> = flowOf(KeyBackupStatus())

    override suspend fun generateRecoveryPhrase(): EsseResult<CharArray> =
        TODO("Phrase de récupération : exige vodozemac (maquette demo)")

    override suspend fun createBackup(recoveryPhrase: CharArray): EsseResult<Unit> =
        TODO("Sauvegarde de clés : exige vodozemac (maquette demo)")

    override suspend fun restoreBackup(recoveryPhrase: CharArray): EsseResult<Unit> =
        TODO("Restauration de clés : exige vodozemac (maquette demo)")

    override suspend fun deleteBackup(): EsseResult<Unit> =
        TODO("Suppression de sauvegarde : exige vodozemac (maquette demo)")

    /**
     * Overwrites every character with a space in the same array, so the phrase does not remain in
     * memory through it after use; an empty array is left unchanged.
     */
    override fun eraseRecoveryPhrase(recoveryPhrase: CharArray) {
        recoveryPhrase.fill(' ')
    }
}
