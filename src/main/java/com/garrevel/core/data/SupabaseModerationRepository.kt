package com.garrevel.core.data

import com.garrevel.core.model.CryptoEngine
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.repository.ModerationRepository
import com.garrevel.core.network.SupabaseFunctions
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.CommunityMemberMutePatchDto
import com.garrevel.core.network.dto.MessageDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.mapper.toEnvelope
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.from
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Signalement et sourdine.
 *
 * Le client n'écrit pas dans `report` : report-message vérifie le tag de franking (HMAC du texte
 * divulgué avec le nonce du message) et enregistre le signalement en attente.
 */
@Singleton
class SupabaseModerationRepository @Inject constructor(
    private val client: SupabaseClient,
    private val cryptoEngine: CryptoEngine,
) : ModerationRepository {

    override suspend fun report(
        messageId: String,
        plaintext: PlaintextMessage,
        reason: String,
    ): EsseResult<Unit> = runNetworkCatching {
        client.functions.invoke(
            SupabaseFunctions.REPORT_MESSAGE,
            buildJsonObject {
                put("message_id", messageId)
                put("disclosed_body", plaintext.body.orEmpty())
                put("franking_nonce", Wire.encodeBase64(frankingNonce(messageId, plaintext)))
                put("reason", reason)
            },
        )
        Unit
    }

    /**
     * The franking nonce travels inside the encrypted message and the local row keeps none: without
     * it in [plaintext], the server's row is decrypted again to read it.
     */
    private suspend fun frankingNonce(messageId: String, plaintext: PlaintextMessage): ByteArray {
        if (plaintext.frankingNonce.isNotEmpty()) return plaintext.frankingNonce
        val row = client.from(SupabaseTables.MESSAGE).select { filter { eq("id", messageId) } }.decodeSingle<MessageDto>()
        return (cryptoEngine.decrypt(row.toEnvelope()) as? EsseResult.Success)?.value?.frankingNonce ?: ByteArray(0)
    }

    override suspend fun mute(communityId: String, userId: String, until: Long): EsseResult<Unit> = runNetworkCatching {
        client.from(SupabaseTables.COMMUNITY_MEMBER).update(CommunityMemberMutePatchDto(Wire.fromEpochMillis(until))) {
            filter {
                eq("community_id", communityId)
                eq("user_id", userId)
            }
        }
        Unit
    }
}
