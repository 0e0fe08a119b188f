/*
 * Privacy screen state; starts loading, with default settings and no community rows.
 */
package com.garrevel.feature.settings.privacy

import com.garrevel.feature.settings.domain.PrivacySettings

data class PrivacySettingsState(
    val settings: PrivacySettings = PrivacySettings(),
    val communities: List<CommunityPrivacyRow> = emptyList(),
    val isLoading: Boolean = true,
)
