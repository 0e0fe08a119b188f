package com.garrevel.feature.auth.recovery

import com.garrevel.core.model.EsseResult

/**
 * Abstraction over the recovery phrase lifecycle.
 */
interface RecoveryPhraseBackup {
    /**
     * Generates a fresh phrase and returns it for display.
     */
    suspend fun createRecoveryPhrase(): EsseResult<CharArray>

    /**
     * Returns true when [attempt] matches the phrase generated during the current setup flow.
     */
    suspend fun matchesGeneratedPhrase(attempt: CharArray): Boolean

    /** Discards the generated phrase. */
    fun clearGeneratedPhrase()
}
