package com.garrevel.feature.settings.domain

/**
 * Privacy switches for a single Community.
 *
 * Overrides the global defaults in [PrivacySettings] for that Community. Community overrides are
 * keyed by the Community's opaque communityId.
 */
data class CommunityPrivacyOverride(
    val presenceEnabled: Boolean,
    val typingEnabled: Boolean,
    val readReceiptsEnabled: Boolean,
)
