/*
 * Drives the invite-creation screen: it reads the community id from saved navigation state, holds
 * validity, usage limit, generated invite and error in one state flow, and sends one-shot effects
 * through a channel. Changing validity or usage limit clears any generated invite, so a displayed
 * link always matches the current settings. Generate calls the repository in the view model scope,
 * while copy and share act only once an invite with a code exists.
 */
package com.garrevel.feature.community.invite

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.feature.community.ui.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * ViewModel de l'écran de création d'invitation.
 *
 * Reçoit l'identifiant de la communauté via [SavedStateHandle] ; en génère un lien d'invitation
 * partageable, paramétré par [InviteValidity] et [InviteUsageLimit]. Les erreurs sont traduites
 * en messages lisibles via [toUserMessage].
 */
@HiltViewModel
class CreateInviteViewModel @Inject constructor(
    private val communityRepository: CommunityRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Construction throws IllegalArgumentException when the argument is absent, so the screen must
     * be opened with ARG_COMMUNITY_ID set.
     */
    private val communityId: String =
        requireNotNull(savedStateHandle[ARG_COMMUNITY_ID]) {
            "L'identifiant de communauté est obligatoire pour générer une invitation."
        }

    private val _state = MutableStateFlow(CreateInviteState(communityId = communityId))
    val state: StateFlow<CreateInviteState> = _state.asStateFlow()

    /**
     * With UNLIMITED capacity, effects sent before the UI starts collecting are buffered rather
     * than dropped, and receiveAsFlow hands each one to a single collector.
     */
    private val _effects = Channel<CreateInviteEffect>(Channel.UNLIMITED)
    val effects: Flow<CreateInviteEffect> = _effects.receiveAsFlow()

    fun onIntent(intent: CreateInviteIntent) {
        when (intent) {
            is CreateInviteIntent.ValidityChanged ->
                _state.update { it.copy(validity = intent.validity, invite = null) }

            is CreateInviteIntent.UsageLimitChanged ->
                _state.update { it.copy(usageLimit = intent.limit, invite = null) }

            is CreateInviteIntent.Generate -> generate()

            is CreateInviteIntent.CopyLink -> withLink { link ->
                _effects.trySend(CreateInviteEffect.CopyToClipboard(link))
            }

            is CreateInviteIntent.ShareLink -> withLink { link ->
                _effects.trySend(CreateInviteEffect.ShareText(link))
            }

            is CreateInviteIntent.ErrorDismissed ->
                _state.update { it.copy(error = null) }
        }
    }

    private fun generate() {
        val current = _state.value
        // Ignores repeated Generate intents while a request is still pending.
        if (current.isCreating) return
        viewModelScope.launch {
            _state.update { it.copy(isCreating = true, invite = null, error = null) }
            // Expiry is an absolute epoch time taken from the settings captured at tap time, e.g.
            // now = 1_000_000 with ONE_HOUR gives 4_600_000; a null maxUses (UNLIMITED) is passed
            // through as is.
            val expiresAt = System.currentTimeMillis() + current.validity.durationMillis
            when (val result = communityRepository.createInvite(communityId, expiresAt, current.usageLimit.maxUses)) {
                is EsseResult.Success ->
                    _state.update { it.copy(invite = result.value, isCreating = false) }

                is EsseResult.Failure -> {
                    _state.update { it.copy(isCreating = false, error = result.error) }
                    // The typed error stays in state until ErrorDismissed, while the readable
                    // message is also emitted once as an effect.
                    _effects.trySend(CreateInviteEffect.ShowMessage(result.error.toUserMessage()))
                }
            }
        }
    }

    private fun withLink(action: (String) -> Unit) {
        // Without an invite or without a code, the action is skipped and no effect is emitted.
        _state.value.invite?.code?.let { action(inviteLink(it)) }
    }

    companion object {
        const val ARG_COMMUNITY_ID = "communityId"
    }
}
