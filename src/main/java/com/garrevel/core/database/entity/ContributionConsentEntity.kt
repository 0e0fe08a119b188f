/*
 * A consent record: which user granted a contribution scope, optionally tied to a community, under
 * which policy version, when it was granted, when revoked and with what evidence.
 */
package com.garrevel.core.database.entity

import androidx.room.PrimaryKey
import com.garrevel.core.model.ContributionScope

data class ContributionConsentEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val communityId: String?,
    val scope: ContributionScope,
    val policyVersion: String,
    val grantedAt: Long,
    val revokedAt: Long?,
    val evidence: String
)
