package com.garrevel.feature.settings.domain

/**
 * Presence, read receipts, typing indicators, link previews and screenshot protection, plus
 * per-Community overrides of presence, typing and read receipts.
 */
data class PrivacySettings(
    val presenceEnabled: Boolean = true,
    val typingEnabled: Boolean = true,
    val readReceiptsEnabled: Boolean = true,
    val linkPreviewsEnabled: Boolean = false,
    val screenshotProtection: Boolean = false,
    /** communityId -> override. Absent = global defaults apply. */
    val communityOverrides: Map<String, CommunityPrivacyOverride> = emptyMap(),
) {
    /**
     * Effective switches for [communityId] (or the globals when null).
     */
    fun effectiveFor(communityId: String?): CommunityPrivacyOverride {
        // Link previews and screenshot protection have no per-Community form, so they always come
        // from the globals.
        val global = CommunityPrivacyOverride(presenceEnabled, typingEnabled, readReceiptsEnabled)
        // An override replaces all three switches at once rather than field by field; a null or
        // unknown communityId yields the global switches.
        return if (communityId == null) global else communityOverrides[communityId] ?: global
    }
}
