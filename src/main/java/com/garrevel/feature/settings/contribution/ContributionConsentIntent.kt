/*
 * Actions from the contribution consent screen: grant a scope with an evidence string, revoke a
 * scope, open its policy detail, or dismiss the error.
 */
package com.garrevel.feature.settings.contribution

import com.garrevel.core.model.ContributionScope

sealed interface ContributionConsentIntent {
    data class GrantClicked(val scope: ContributionScope, val evidence: String) : ContributionConsentIntent
    data class RevokeClicked(val scope: ContributionScope) : ContributionConsentIntent
    data class PolicyDetailClicked(val scope: ContributionScope) : ContributionConsentIntent
    data object ErrorDismissed : ContributionConsentIntent
}
