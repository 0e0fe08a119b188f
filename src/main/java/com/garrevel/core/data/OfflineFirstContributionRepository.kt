package com.garrevel.core.data

import com.garrevel.core.model.CommunityLanguage
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.ContributionToken
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.dao.CommunityLanguageDao
import com.garrevel.core.model.dao.ContributionConsentDao
import com.garrevel.core.model.repository.ContributionRepository
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.CommunityLanguageDto
import com.garrevel.core.network.dto.ContributionConsentDto
import com.garrevel.core.network.dto.ContributionConsentInsertDto
import com.garrevel.core.network.dto.ContributionConsentRevokePatchDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.dto.evidenceToWire
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.json.JsonNull

/**
 * Implémentation offline-first de [ContributionRepository] : les lectures viennent du cache local,
 * rafraîchi depuis le serveur ; les écritures passent par le serveur et la ligne qu'il renvoie est
 * mise en cache.
 */
@Singleton
class OfflineFirstContributionRepository @Inject constructor(
    private val contributionConsentDao: ContributionConsentDao,
    private val communityLanguageDao: CommunityLanguageDao,
    private val client: SupabaseClient,
) : ContributionRepository {

    /**
     * The signed-in user's active consents from the local cache, which each collection first
     * refreshes from the server (revoked rows included, so a revocation made elsewhere drops out);
     * offline, the cache alone answers.
     */
    override fun observeConsents(): Flow<List<ContributionConsent>> {
        val userId = client.auth.currentUserOrNull()?.id ?: return flowOf(emptyList())
        return contributionConsentDao.observeActive(userId).onStart {
            runNetworkCatching {
                val consents = client.from(SupabaseTables.CONTRIBUTION_CONSENT).select { filter { eq("user_id", userId) } }
                    .decodeList<ContributionConsentDto>()
                contributionConsentDao.upsertAll(consents.map { it.toDomain() })
            }
        }
    }

    override suspend fun grant(
        scope: ContributionScope,
        communityId: String?,
        policyVersion: String,
        evidence: String?,
    ): EsseResult<ContributionConsent> {
        val userId = client.auth.currentUserOrNull()?.id ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            val insert = ContributionConsentInsertDto(userId, scope.wire, policyVersion, evidence?.evidenceToWire() ?: JsonNull, communityId)
            val consent = client.from(SupabaseTables.CONTRIBUTION_CONSENT).insert(insert) { select() }
                .decodeSingle<ContributionConsentDto>().toDomain()
            contributionConsentDao.upsertAll(listOf(consent))
            consent
        }
    }

    /** The row keeps its history: revoked_at is set, and the cached row with it. */
    override suspend fun revoke(consentId: String): EsseResult<Unit> = runNetworkCatching {
        val patch = ContributionConsentRevokePatchDto(Wire.fromEpochMillis(System.currentTimeMillis()))
        val consent = client.from(SupabaseTables.CONTRIBUTION_CONSENT).update(patch) {
            select()
            filter { eq("id", consentId) }
        }.decodeSingle<ContributionConsentDto>()
        contributionConsentDao.upsertAll(listOf(consent.toDomain()))
    }

    /** Declaring a language again updates it (one row per community and tag). */
    override suspend fun declareLanguage(
        communityId: String,
        langTag: String,
        isPrimary: Boolean,
    ): EsseResult<Unit> = runNetworkCatching {
        val language = client.from(SupabaseTables.COMMUNITY_LANGUAGE).upsert(CommunityLanguageDto(communityId, langTag, isPrimary)) {
            onConflict = "community_id,lang_tag"
            select()
        }.decodeSingle<CommunityLanguageDto>()
        communityLanguageDao.upsertAll(listOf(language.toDomain()))
    }

    /**
     * Reads the local DAO, filtered by communityId, which each collection first refreshes from the
     * server.
     */
    override fun observeLanguages(communityId: String): Flow<List<CommunityLanguage>> =
        communityLanguageDao.observeByCommunity(communityId).onStart {
            runNetworkCatching {
                val languages = client.from(SupabaseTables.COMMUNITY_LANGUAGE).select { filter { eq("community_id", communityId) } }
                    .decodeList<CommunityLanguageDto>()
                communityLanguageDao.upsertAll(languages.map { it.toDomain() })
            }
        }

    /**
     * A random pseudonymous token, made on first use and kept for the life of the process: where
     * the keyring should store it is not specified.
     */
    override suspend fun contributionToken(): ContributionToken = token

    private val token: ContributionToken by lazy {
        ContributionToken(ByteArray(TOKEN_BYTES).also { SecureRandom().nextBytes(it) }, System.currentTimeMillis())
    }

    private companion object {
        const val TOKEN_BYTES = 32
    }
}
