/*
 * Maps contribution consent and community language rows to domain models, converting their
 * timestamps through Wire.
 */
package com.garrevel.core.network.mapper

import com.garrevel.core.model.CommunityLanguage
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.network.dto.CommunityLanguageDto
import com.garrevel.core.network.dto.ContributionConsentDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.dto.evidenceToDomain

/**
 * Unlike the community mappers, the scope goes through ContributionScope.fromWire with no fallback
 * in this function. Evidence is converted by evidenceToDomain.
 */
fun ContributionConsentDto.toDomain(): ContributionConsent = ContributionConsent(
    id = id,
    userId = userId,
    communityId = communityId,
    scope = ContributionScope.fromWire(scope),
    policyVersion = policyVersion,
    grantedAt = Wire.toEpochMillisOrZero(grantedAt),
    revokedAt = Wire.toEpochMillis(revokedAt),
    evidence = evidence.evidenceToDomain(),
)

/**
 * declared_at reads as 0 when missing or unparseable. The primary flag and the observed ratio are
 * copied across as received.
 */
fun CommunityLanguageDto.toDomain(): CommunityLanguage = CommunityLanguage(
    communityId = communityId,
    langTag = langTag,
    isPrimary = isPrimary,
    declaredBy = declaredBy,
    declaredAt = Wire.toEpochMillisOrZero(declaredAt),
    observedRatio = observedRatio,
)
