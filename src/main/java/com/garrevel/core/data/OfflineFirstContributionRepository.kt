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
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Implémentation offline-first de [ContributionRepository].
 *
 * `observeLanguages` lit [CommunityLanguageDao] ; `observeConsents` émet une
 * liste vide ; les autres appels retournent une erreur explicite ou lèvent
 * `TODO`.
 */
@Singleton
class OfflineFirstContributionRepository @Inject constructor(
    private val contributionConsentDao: ContributionConsentDao,
    private val communityLanguageDao: CommunityLanguageDao,
) : ContributionRepository {

    /**
     * Emits a single empty list and then completes, so collectors never see a consent, even one
     * held in ContributionConsentDao.
     */
    override fun observeConsents(): Flow<List<ContributionConsent>> = flowOf(emptyList())

    /**
     * Returns a Failure with no local write, so observeConsents stays empty after a grant.
     */
    override suspend fun grant(
        scope: ContributionScope,
        communityId: String?,
        policyVersion: String,
        evidence: String?,
    ): EsseResult<ContributionConsent> =
        EsseResult.Failure(
            EsseError.Unexpected("grant non implémenté : client Supabase non câblé"),
        )

    override suspend fun revoke(consentId: String): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("revoke non implémenté : client Supabase non câblé"),
        )

    override suspend fun declareLanguage(
        communityId: String,
        langTag: String,
        isPrimary: Boolean,
    ): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("declareLanguage non implémenté : client Supabase non câblé"),
        )

    /**
     * Unlike observeConsents, this reads the local DAO, filtered by communityId.
     */
    override fun observeLanguages(communityId: String): Flow<List<CommunityLanguage>> =
        communityLanguageDao.observeByCommunity(communityId)

    override suspend fun contributionToken(): ContributionToken =
        TODO("Stockage du jeton de contribution dans le trousseau non spécifié (doc 08 § 3)")
}
