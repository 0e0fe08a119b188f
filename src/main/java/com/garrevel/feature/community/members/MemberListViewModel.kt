/*
 * Turns the community's member stream and the current user id into a sorted member list that also
 * carries the viewer's own role, and turns UI intents into state changes or repository calls. The
 * collector started in init keeps that snapshot fresh. The role, ban and invite handlers read it
 * from _state and check permissions. Each one then either sends a ShowMessage effect or starts a
 * mutation. Mutations set isMutating before the suspending repository call, and finish resets it
 * and reports the outcome.
 */
package com.garrevel.feature.community.members

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.feature.community.permission.CommunityPermissions
import com.garrevel.feature.community.ui.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * État + logique de la liste des membres : gestion des rôles, bannissement et ouverture d'une
 * invitation, chaque action étant d'abord vérifiée par [CommunityPermissions]. L'ordre d'affichage
 * (rôle desc, arrivée asc) vit dans [MEMBER_ORDER].
 */
@HiltViewModel
class MemberListViewModel
    @Inject
    constructor(
        private val communityRepository: CommunityRepository,
        authRepository: AuthRepository,
        savedStateHandle: SavedStateHandle,
    ) : ViewModel() {
        // requireNotNull throws IllegalArgumentException while the view model is being built, so a
        // screen opened without this argument fails at once instead of querying an empty id.
        private val communityId: String =
            requireNotNull(savedStateHandle.get<String>(ARG_COMMUNITY_ID)) {
                "L'identifiant de communauté est obligatoire pour ouvrir la liste des membres."
            }

        // Seeded with only the community id; the member list, user id and role stay at their
        // defaults until the combined stream first emits.
        internal val _state = MutableStateFlow(MemberListState(communityId))
        val state: StateFlow<MemberListState> = _state.asStateFlow()

        // UNLIMITED capacity means trySend only fails on a closed channel. receiveAsFlow hands
        // each effect to a single collector and keeps unsent effects buffered until one collects.
        private val _effects = Channel<MemberListEffect>(Channel.UNLIMITED)
        val effects: Flow<MemberListEffect> = _effects.receiveAsFlow()

        init {
            viewModelScope.launch {
                // combine emits only after both flows have produced a value, then again whenever
                // either changes. A role change or a switch of user therefore recomputes
                // currentUserRole, which becomes null if the user is absent from the list.
                communityRepository.observeMembers(communityId).combine(authRepository.getCurrentUserId()) {
                        members,
                        currentUserId,
                    ->
                        members to currentUserId
                    }.collect { (members, currentUserId) ->
                        _state.update { current ->
                            current.copy(
                                members = members.sortedWith(MEMBER_ORDER),
                                currentUserId = currentUserId,
                                currentUserRole = members.firstOrNull { it.userId == currentUserId }?.role,
                            )
                        }
                    }
            }
        }

        fun onIntent(intent: MemberListIntent) {
            // BanRequested clears actionsForUserId while setting banConfirmationForUserId, so the
            // actions sheet and the ban confirmation are never open together.
            when (intent) {
                is MemberListIntent.MemberClicked -> _state.update { it.copy(actionsForUserId = intent.userId) }
                MemberListIntent.ActionsDismissed -> _state.update { it.copy(actionsForUserId = null) }
                is MemberListIntent.RoleSelected -> assignRole(intent.userId, intent.role)
                is MemberListIntent.BanRequested ->
                    _state.update { it.copy(actionsForUserId = null, banConfirmationForUserId = intent.userId) }
                MemberListIntent.BanCancelled -> _state.update { it.copy(banConfirmationForUserId = null) }
                is MemberListIntent.BanConfirmed -> ban(intent.userId)
                MemberListIntent.InviteClicked -> invite()
                MemberListIntent.ErrorDismissed -> _state.update { it.copy(error = null) }
            }
        }

        private fun assignRole(
            userId: String,
            role: MemberRole,
        ) {
            val current = _state.value
            // Returns without any message when the viewer's role is still unknown or the target is
            // not in the current list, for example after being removed by another update.
            val actorRole = current.currentUserRole ?: return
            val targetRole = current.memberOf(userId)?.role ?: return

            if (!CommunityPermissions.canAssignRole(actorRole, targetRole, role)) {
                _effects.trySend(MemberListEffect.ShowMessage("Vous ne pouvez pas attribuer ce rôle."))
                return
            }
            // Checked only after canAssignRole passes. An owner demoting themselves is allowed
            // when otherOwnerCount is 1 or more, and refused when it is 0.
            if (userId == current.currentUserId && targetRole == MemberRole.OWNER && role != MemberRole.OWNER && current.otherOwnerCount == 0) {
                _effects.trySend(MemberListEffect.ShowMessage("Vous êtes le dernier propriétaire : transmettez ce rôle avant de le quitter."))
                return
            }
            viewModelScope.launch {
                // Selection and any previous error are cleared before the suspending call, so the
                // sheet closes while isMutating is shown.
                _state.update { it.copy(actionsForUserId = null, isMutating = true, error = null) }
                // finish runs in this same coroutine once setRole returns, so isMutating stays
                // true for the whole call.
                finish(communityRepository.setRole(communityId, userId, role)) { "Rôle mis à jour." }
            }
        }

        private fun ban(userId: String) {
            // The confirmation closes whether or not the ban goes ahead.
            _state.update { it.copy(banConfirmationForUserId = null) }
            // The snapshot is read after the confirmation is cleared, so a refused ban still
            // leaves the dialog closed.
            val current = _state.value
            val actorRole = current.currentUserRole ?: return
            val targetRole = current.memberOf(userId)?.role ?: return

            if (!CommunityPermissions.canBan(actorRole, targetRole)) {
                _effects.trySend(MemberListEffect.ShowMessage("Vous ne pouvez pas bannir ce membre."))
                return
            }
            viewModelScope.launch {
                // actionsForUserId is not touched here because BanRequested already cleared it.
                _state.update { it.copy(isMutating = true, error = null) }
                finish(communityRepository.ban(communityId, userId)) {
                    "Membre banni. La clé du salon a été renouvelée."
                }
            }
        }

        private fun invite() {
            // Invite changes no state; on success it only emits a navigation effect carrying this
            // community's id.
            val actorRole = _state.value.currentUserRole ?: return
            if (!CommunityPermissions.canInvite(actorRole)) {
                _effects.trySend(MemberListEffect.ShowMessage("Vous n'êtes pas autorisé à inviter."))
                return
            }
            _effects.trySend(MemberListEffect.NavigateToInvite(communityId))
        }

        // Every path resets isMutating. A failure is both kept in state and shown as a message.
        private fun finish(
            result: EsseResult<Unit>,
            successMessage: () -> String,
        ) {
            // successMessage is evaluated only on the Success branch.
            when (result) {
                is EsseResult.Success -> {
                    _state.update { it.copy(isMutating = false) }
                    _effects.trySend(MemberListEffect.ShowMessage(successMessage()))
                }

                is EsseResult.Failure -> {
                    _state.update { it.copy(isMutating = false, error = result.error) }
                    _effects.trySend(MemberListEffect.ShowMessage(result.error.toUserMessage()))
                }
            }
        }

        // MEMBER_ORDER puts a higher role rank first whatever the join time, and orders equal
        // ranks by earliest joinedAt. Because sortedWith is stable, members with the same rank and
        // joinedAt keep the repository's order.
        companion object {
            /** Clé de l'identifiant de communauté dans le SavedStateHandle. */
            const val ARG_COMMUNITY_ID = "communityId"

            /** Rôle desc, puis à égalité arrivée asc. */
            internal val MEMBER_ORDER: Comparator<CommunityMember> =
                compareByDescending<CommunityMember> { it.role.rank }
                    .thenBy { it.joinedAt }
        }
    }
