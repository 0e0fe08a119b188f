package com.garrevel.feature.settings.contribution

import com.garrevel.core.model.EsseError

/**
 * A null [communityId] means the global consents. [policyVersion] is the version a grant records.
 */
data class ContributionConsentState(
    val rows: List<ConsentRow> = emptyList(),
    val communityId: String? = null,
    val policyVersion: String = "1",
    val isLoading: Boolean = true,
    val error: EsseError? = null,
)
