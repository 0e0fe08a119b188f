package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.ContributionConsentEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.dao.ContributionConsentDao

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Room-backed implementation of the plain-domain
 * [ContributionConsentDao] contract.
 *
 *  - Public functions work in domain types ([ContributionConsent]).
 *  - Abstract `*Internal` functions declare Room's `@Entity` types;
 *    the facade handles the mapping.
 */
abstract class RoomContributionConsentDao : ContributionConsentDao {

    /**
     * Domain values are mapped to entities here, so callers never handle Room types.
     */
    override suspend fun upsertAll(consents: List<ContributionConsent>) {
        upsertAllInternal(consents.map { it.toEntity() })
    }

    override fun observeActive(userId: String): Flow<List<ContributionConsent>> =
        observeActiveInternal(userId).map { rows -> rows.map { it.toDomain() } }

    /**
     * A null communityId asks only the global query, a given one only the community query; the two
     * results are never combined.
     */
    override suspend fun isGranted(
        userId: String,
        scope: ContributionScope,
        communityId: String?,
    ): Boolean = if (communityId == null) {
        isGrantedGloballyInternal(userId, scope)
    } else {
        isGrantedForCommunityInternal(userId, scope, communityId)
    }

    /**
     * Each emission is mapped row by row to domain values by observeActive.
     */
    abstract fun observeActiveInternal(
        userId: String,
    ): Flow<List<ContributionConsentEntity>>

    abstract suspend fun upsertAllInternal(
        consents: List<ContributionConsentEntity>,
    )

    /**
     * Used by [isGranted] when no community is given.
     */
    abstract suspend fun isGrantedGloballyInternal(
        userId: String,
        scope: ContributionScope,
    ): Boolean

    /**
     * Used by [isGranted] when a community is given.
     */
    abstract suspend fun isGrantedForCommunityInternal(
        userId: String,
        scope: ContributionScope,
        communityId: String,
    ): Boolean
}
