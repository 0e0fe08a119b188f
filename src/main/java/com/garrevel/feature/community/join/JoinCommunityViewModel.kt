/*
 * Drives the join-a-community screen: it starts with an invite code taken from the navigation
 * arguments, changes it through intents, and submits it to the repository. Screen data lives in
 * the state flow, while one-time outcomes (joined, or a message) go through an effects channel. A
 * submit reads a snapshot of the state, marks the state as joining, and then clears that flag on
 * either result.
 */
package com.garrevel.feature.community.join

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.feature.community.ui.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class JoinCommunityViewModel @Inject constructor(
    private val communityRepository: CommunityRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * If the navigation argument is absent, the code starts as an empty string.
     */
    private val _state = MutableStateFlow(
        JoinCommunityState(code = savedStateHandle[ARG_INVITE_CODE] ?: "")
    )
    val state: StateFlow<JoinCommunityState> = _state.asStateFlow()

    /**
     * An unlimited buffer means trySend is never refused for capacity, so effects wait until the
     * screen collects them.
     */
    private val _effects = Channel<JoinCommunityEffect>(Channel.UNLIMITED)
    val effects: Flow<JoinCommunityEffect> = _effects.receiveAsFlow()

    fun onIntent(intent: JoinCommunityIntent) {
        when (intent) {
            is JoinCommunityIntent.CodeChanged -> {
                // Any edit clears an earlier error.
                _state.update { it.copy(code = intent.code, error = null) }
            }
            is JoinCommunityIntent.Submit -> join()
            is JoinCommunityIntent.ErrorDismissed -> _state.update { it.copy(error = null) }
        }
    }

    private fun join() {
        val current = _state.value
        // This is checked synchronously, before launch, against the snapshot taken just above.
        if (!current.canSubmit) return

        viewModelScope.launch {
            _state.update { it.copy(isJoining = true, error = null) }

            // The code that is sent comes from the snapshot, not from any later edit.
            when (val result = communityRepository.joinByInvite(extractInviteCode(current.code))) {
                is EsseResult.Success -> {
                    _state.update { it.copy(isJoining = false) }
                    _effects.trySend(
                        JoinCommunityEffect.Joined(result.value.id, result.value.name),
                    )
                }
                is EsseResult.Failure -> {
                    // The error stays in the state until it is dismissed or the code is edited,
                    // and it is also sent once as a message.
                    _state.update { it.copy(isJoining = false, error = result.error) }
                    _effects.trySend(JoinCommunityEffect.ShowMessage(result.error.toUserMessage()))
                }
            }
        }
    }

    companion object {
        // Clé de l'argument de navigation
        const val ARG_INVITE_CODE = "inviteCode"
    }
}
