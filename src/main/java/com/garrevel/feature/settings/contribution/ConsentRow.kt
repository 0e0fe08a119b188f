package com.garrevel.feature.settings.contribution

import com.garrevel.core.model.ContributionScope

/** One row per [ContributionScope]; [consentId] and [grantedAt] come from the active consent. */
data class ConsentRow(
    val scope: ContributionScope,
    val granted: Boolean = false,
    val consentId: String? = null,
    val grantedAt: Long? = null,
    val isSubmitting: Boolean = false,
)
