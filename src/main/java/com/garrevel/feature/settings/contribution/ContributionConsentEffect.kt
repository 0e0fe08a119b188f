/*
 * Events for the contribution consent screen, each carrying a scope: open its policy detail, or a
 * consent granted or revoked.
 */
package com.garrevel.feature.settings.contribution

import com.garrevel.core.model.ContributionScope

sealed interface ContributionConsentEffect {
    data class NavigateToPolicyDetail(val scope: ContributionScope) : ContributionConsentEffect
    data class ConsentGranted(val scope: ContributionScope) : ContributionConsentEffect
    data class ConsentRevoked(val scope: ContributionScope) : ContributionConsentEffect
}
