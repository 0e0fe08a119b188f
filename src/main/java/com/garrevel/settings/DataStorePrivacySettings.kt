/*
 * Connects the settings feature's privacy port to the core preferences data source, copying each
 * value between the core and feature models in both directions. Reads come out as a single flow
 * that is mapped through toFeature on every emission. Writes go one of two ways: global toggles,
 * or overrides for one community keyed by its id. An override holds only presence, typing and read
 * receipts, so link previews and screenshot protection are set only globally.
 */
package com.garrevel.settings

import com.garrevel.core.datastore.CommunityPrivacyOverride as CoreCommunityPrivacyOverride
import com.garrevel.core.datastore.EssePreferencesDataSource
import com.garrevel.core.datastore.PrivacyPreferences
import com.garrevel.feature.settings.domain.CommunityPrivacyOverride
import com.garrevel.feature.settings.domain.PrivacySettings
import com.garrevel.feature.settings.domain.PrivacySettingsPort
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
internal class DataStorePrivacySettings @Inject constructor(
    private val preferences: EssePreferencesDataSource,
) : PrivacySettingsPort {
    /**
     * Each emission of the core preferences is mapped afresh, so the flow emits again whenever a
     * global or override value changes in storage.
     */
    override fun observe(): Flow<PrivacySettings> =
        preferences.privacyPreferences.map { settings -> settings.toFeature() }

    /**
     * Only the five global toggles are copied, and settings.communityOverrides is ignored, so
     * overrides change only through setCommunityOverride and clearCommunityOverride.
     */
    override suspend fun updateGlobal(settings: PrivacySettings) {
        preferences.setPrivacyGlobals(
            PrivacyPreferences(
                presenceEnabled = settings.presenceEnabled,
                typingEnabled = settings.typingEnabled,
                readReceiptsEnabled = settings.readReceiptsEnabled,
                linkPreviewsEnabled = settings.linkPreviewsEnabled,
                screenshotProtection = settings.screenshotProtection,
            ),
        )
    }

    /**
     * The feature override is rebuilt as the core type field by field and stored under
     * communityId.
     */
    override suspend fun setCommunityOverride(
        communityId: String,
        override: CommunityPrivacyOverride,
    ) {
        preferences.setCommunityPrivacyOverride(
            communityId,
            CoreCommunityPrivacyOverride(
                presenceEnabled = override.presenceEnabled,
                typingEnabled = override.typingEnabled,
                readReceiptsEnabled = override.readReceiptsEnabled,
            ),
        )
    }

    override suspend fun clearCommunityOverride(communityId: String) {
        preferences.clearCommunityPrivacyOverride(communityId)
    }
}

/**
 * mapValues keeps each community id key and converts only the override value, so the feature map
 * has the same keys as the stored one.
 */
private fun PrivacyPreferences.toFeature(): PrivacySettings = PrivacySettings(
    presenceEnabled = presenceEnabled,
    typingEnabled = typingEnabled,
    readReceiptsEnabled = readReceiptsEnabled,
    linkPreviewsEnabled = linkPreviewsEnabled,
    screenshotProtection = screenshotProtection,
    communityOverrides = communityOverrides.mapValues { (_, value) ->
        CommunityPrivacyOverride(
            presenceEnabled = value.presenceEnabled,
            typingEnabled = value.typingEnabled,
            readReceiptsEnabled = value.readReceiptsEnabled,
        )
    },
)
