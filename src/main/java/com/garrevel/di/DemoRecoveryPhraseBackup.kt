/*
 * Recovery phrase backup for the demo build; clearGeneratedPhrase does nothing because this class
 * holds no generated phrase in any field.
 */
package com.garrevel.di

import com.garrevel.core.model.EsseResult
import com.garrevel.feature.auth.recovery.RecoveryPhraseBackup

internal class DemoRecoveryPhraseBackup : RecoveryPhraseBackup {
    override suspend fun createRecoveryPhrase(): EsseResult<CharArray> =
        TODO("Création de phrase de récupération : exige vodozemac (maquette demo)")

    override suspend fun matchesGeneratedPhrase(attempt: CharArray): Boolean =
        TODO("Vérification de phrase : exige vodozemac (maquette demo)")

    override fun clearGeneratedPhrase() = Unit
}
