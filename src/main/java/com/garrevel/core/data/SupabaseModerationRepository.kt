package com.garrevel.core.data

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.repository.ModerationRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signalement et sourdine.
 */
@Singleton
class SupabaseModerationRepository @Inject constructor() : ModerationRepository {

    override suspend fun report(
        messageId: String,
        plaintext: PlaintextMessage,
        reason: String,
    ): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("report non implémenté : aucune table de signalement au schéma"),
        )

    override suspend fun mute(communityId: String, userId: String, until: Long): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("mute non implémenté : client Supabase non câblé"),
        )
}
