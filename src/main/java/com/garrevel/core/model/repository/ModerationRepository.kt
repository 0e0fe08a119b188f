package com.garrevel.core.model.repository

import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.PlaintextMessage

/** Modération : signalements et sanctions. */
interface ModerationRepository {
    /** Signale un message. */
    suspend fun report(messageId: String, plaintext: PlaintextMessage, reason: String): EsseResult<Unit>

    /** Rend un membre muet jusqu'à [until]. */
    suspend fun mute(communityId: String, userId: String, until: Long): EsseResult<Unit>
}
