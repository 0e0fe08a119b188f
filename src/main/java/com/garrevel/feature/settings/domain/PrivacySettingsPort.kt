package com.garrevel.feature.settings.domain

import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes privacy settings. observe emits the globals and every override together as one
 * PrivacySettings, whose effectiveFor resolves the switches for a given Community.
 */
interface PrivacySettingsPort {
    /**
     * The global default [PrivacySettings] plus every per-Community override.
     */
    fun observe(): Flow<PrivacySettings>

    /**
     * Set the global default [PrivacySettings] for all Communities without their own override.
     */
    suspend fun updateGlobal(settings: PrivacySettings)

    /**
     * Set a Community override keyed by the Community's opaque communityId.
     */
    suspend fun setCommunityOverride(
        communityId: String,
        override: CommunityPrivacyOverride,
    )

    /**
     * Remove the [CommunityPrivacyOverride] for [communityId], making it fall back to the
     * global default [PrivacySettings].
     */
    suspend fun clearCommunityOverride(communityId: String)
}
