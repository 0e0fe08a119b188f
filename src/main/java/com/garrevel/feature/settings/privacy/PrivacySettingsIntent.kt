/*
 * User actions on the privacy screen: five global toggles, each carrying the new enabled value,
 * plus setting or clearing one community's override, keyed by community id.
 */
package com.garrevel.feature.settings.privacy

import com.garrevel.feature.settings.domain.CommunityPrivacyOverride

sealed interface PrivacySettingsIntent {
    data class ReadReceiptsToggled(val enabled: Boolean) : PrivacySettingsIntent
    data class TypingToggled(val enabled: Boolean) : PrivacySettingsIntent
    data class PresenceToggled(val enabled: Boolean) : PrivacySettingsIntent
    data class LinkPreviewsToggled(val enabled: Boolean) : PrivacySettingsIntent
    data class ScreenshotProtectionToggled(val enabled: Boolean) : PrivacySettingsIntent
    /**
     * Always carries a non-null override; removing one goes through CommunityOverrideCleared
     * instead.
     */
    data class CommunityOverrideChanged(
        val communityId: String,
        val override: CommunityPrivacyOverride,
    ) : PrivacySettingsIntent

    data class CommunityOverrideCleared(val communityId: String) : PrivacySettingsIntent
}
