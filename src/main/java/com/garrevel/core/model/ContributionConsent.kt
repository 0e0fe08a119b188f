package com.garrevel.core.model

/**
 * Évidence de consentement à une contribution, versionnée par [policyVersion].
 * Le consentement est révoqué dès que [revokedAt] n'est pas `null`.
 */
data class ContributionConsent(
    val id: String,
    val userId: String,
    val communityId: String? = null,
    val scope: ContributionScope,
    val policyVersion: String,
    val grantedAt: Long,
    val revokedAt: Long? = null,
    val evidence: String,
) {
    /**
     * Only revokedAt decides activity; grantedAt and policyVersion are never checked here.
     */
    val isActive: Boolean get() = revokedAt == null
}
