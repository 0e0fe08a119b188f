package com.garrevel.core.model.repository

import com.garrevel.core.model.CommunityLanguage
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.ContributionToken
import com.garrevel.core.model.EsseResult
import kotlinx.coroutines.flow.Flow

/** Langues déclarées par une communauté et consentements de contribution. */
interface ContributionRepository {
    /** Langues déclarées d'une communauté. */
    fun observeLanguages(communityId: String): Flow<List<CommunityLanguage>>

    /** Déclare une langue pour une communauté. */
    suspend fun declareLanguage(communityId: String, langTag: String, isPrimary: Boolean): EsseResult<Unit>

    /** Consentements actifs de l'utilisateur courant. */
    fun observeConsents(): Flow<List<ContributionConsent>>

    /** Enregistre un consentement pour une version de politique donnée. */
    suspend fun grant(
        scope: ContributionScope,
        communityId: String?,
        policyVersion: String,
        evidence: String?,
    ): EsseResult<ContributionConsent>

    /** Révoque un consentement existant. */
    suspend fun revoke(consentId: String): EsseResult<Unit>

    /** Jeton de publication des contributions. */
    suspend fun contributionToken(): ContributionToken
}
