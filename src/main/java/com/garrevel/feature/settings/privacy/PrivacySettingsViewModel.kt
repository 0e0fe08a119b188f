/*
 * Backs the privacy settings screen by merging two streams, the stored privacy settings and the
 * joined communities, into one state flow, and by turning user intents into writes to the settings
 * port. Each emission from either stream rebuilds the community rows so every row carries the
 * override stored for its community id, whichever stream arrives first. Global toggles go through
 * a locked read, transform and write, and reach the screen only when the port emits them back.
 * Switching presence, typing or read receipts off also queues a one-shot effect.
 */
package com.garrevel.feature.settings.privacy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.feature.settings.domain.PrivacySettings
import com.garrevel.feature.settings.domain.PrivacySettingsPort
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds the privacy settings screen state. Turning off presence, typing or
 * read receipts emits a reciprocity notice effect; the notice is informational
 * and does not change the stored [PrivacySettings].
 */
@HiltViewModel
class PrivacySettingsViewModel @Inject constructor(
    private val privacySettingsPort: PrivacySettingsPort,
    private val communityRepository: CommunityRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(PrivacySettingsState())
    val state: StateFlow<PrivacySettingsState> = _state.asStateFlow()

    /**
     * Unlimited capacity means trySend below never fails for lack of room, and effects sent before
     * the screen starts collecting stay buffered; receiveAsFlow hands each effect to just one
     * collector.
     */
    private val _effects = Channel<PrivacySettingsEffect>(Channel.UNLIMITED)
    val effects: Flow<PrivacySettingsEffect> = _effects.receiveAsFlow()

    /** Serializes the read and write of each global change. */
    private val globalWrites = Mutex()

    /**
     * Both collectors live as long as viewModelScope; their order is free because each update
     * reads the other stream's latest data from the current state.
     */
    init {
        observeSettings()
        observeCommunities()
    }

    private fun observeSettings() {
        viewModelScope.launch {
            // Only this stream clears isLoading, so community emissions alone leave the screen
            // loading; existing rows keep their names and just refresh their override, and before
            // communities arrive the map runs over an empty list.
            privacySettingsPort.observe().collect { settings ->
                _state.update { current ->
                    current.copy(
                        settings = settings,
                        communities = current.communities.map { row ->
                            row.copy(override = settings.communityOverrides[row.communityId])
                        },
                        isLoading = false,
                    )
                }
            }
        }
    }

    private fun observeCommunities() {
        viewModelScope.launch {
            communityRepository.observeJoined().collect { communities ->
                _state.update { current ->
                    val overrides = current.settings.communityOverrides
                    // Rows are rebuilt from the new list, so a community that was left disappears
                    // and one with no stored override gets null; settings and isLoading are kept
                    // as they were.
                    current.copy(
                        communities = communities.map { community ->
                            CommunityPrivacyRow(
                                communityId = community.id,
                                communityName = community.name,
                                override = overrides[community.id],
                            )
                        },
                    )
                }
            }
        }
    }

    fun onIntent(intent: PrivacySettingsIntent) {
        when (intent) {
            is PrivacySettingsIntent.PresenceToggled -> {
                updateGlobal { it.copy(presenceEnabled = intent.enabled) }
                // The notice is queued at once, before the launched write finishes and whether or
                // not it succeeds: PresenceToggled(false) gives ReciprocityNotice(PRESENCE), while
                // PresenceToggled(true) only writes.
                noticeIfDisabled(intent.enabled, PrivacySignal.PRESENCE)
            }
            is PrivacySettingsIntent.TypingToggled -> {
                updateGlobal { it.copy(typingEnabled = intent.enabled) }
                noticeIfDisabled(intent.enabled, PrivacySignal.TYPING)
            }
            is PrivacySettingsIntent.ReadReceiptsToggled -> {
                updateGlobal { it.copy(readReceiptsEnabled = intent.enabled) }
                noticeIfDisabled(intent.enabled, PrivacySignal.READ_RECEIPTS)
            }
            is PrivacySettingsIntent.LinkPreviewsToggled ->
                updateGlobal { it.copy(linkPreviewsEnabled = intent.enabled) }
            is PrivacySettingsIntent.ScreenshotProtectionToggled ->
                updateGlobal { it.copy(screenshotProtection = intent.enabled) }
            is PrivacySettingsIntent.CommunityOverrideChanged -> viewModelScope.launch {
                // Override changes skip the mutex and each runs in its own coroutine, so this code
                // does not order two quick changes to the same community.
                privacySettingsPort.setCommunityOverride(intent.communityId, intent.override)
            }
            is PrivacySettingsIntent.CommunityOverrideCleared -> viewModelScope.launch {
                privacySettingsPort.clearCommunityOverride(intent.communityId)
            }
        }
    }

    private fun updateGlobal(transform: (PrivacySettings) -> PrivacySettings) {
        // The transform reads the stored settings, one change at a time, so a change made before
        // the store emits the previous one back builds on it. Nothing is written to state here:
        // the screen changes only when observe() emits the saved value back.
        viewModelScope.launch {
            // withLock releases the mutex even if the read or write throws, so a failed change
            // does not block later ones.
            globalWrites.withLock { privacySettingsPort.updateGlobal(transform(privacySettingsPort.observe().first())) }
        }
    }

    private fun noticeIfDisabled(enabled: Boolean, signal: PrivacySignal) {
        if (!enabled) _effects.trySend(PrivacySettingsEffect.ReciprocityNotice(signal))
    }
}
