/*
 * Room DAO for cached contribution consents. A consent counts as active while revoked_at is null,
 * and both readers skip revoked rows.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des consentements de contribution. */
@Dao
interface ContributionConsentDao {

    /**
     * Emits again on table changes, so a consent revoked through an upsert drops out of the list.
     */
    @Query("SELECT * FROM contribution_consents WHERE user_id = :userId AND revoked_at IS NULL")
    fun observeActive(userId: String): Flow<List<ContributionConsent>>

    /**
     * A row whose community_id is NULL matches any community. With community c1, a global row or a
     * c1 row both give true.
     */
    @Query(
        "SELECT EXISTS(SELECT 1 FROM contribution_consents " +
            "WHERE user_id = :userId AND scope = :scope " +
            "AND (community_id = :communityId OR community_id IS NULL) " +
            "AND revoked_at IS NULL)",
    )
    /**
     * A null communityId matches only NULL rows, because SQL `= NULL` is never true.
     */
    suspend fun isGranted(userId: String, scope: ContributionScope, communityId: String?): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(consents: List<ContributionConsent>)
}
