/*
 * Holds the state of a community's rooms screen. Three collectors started in `init` fill the room
 * list, the community name and the current user's role from repository flows. Each collector
 * writes only its own fields of the single `_state`. The create form (`newRoomName`, `isCreating`,
 * `error`) is driven by `onNewRoomNameChanged` and `createRoom`. A successful creation does not
 * add the room here: the list changes only through the `observeByCommunity` collector.
 */
package com.garrevel.feature.community.rooms

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomType
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.core.model.repository.RoomRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Les salons d'une communauté, et le rôle de l'utilisateur qui décide des entrées offertes. */
data class CommunityRoomsState(
    val communityName: String = "",
    val rooms: List<Room> = emptyList(),
    val currentUserRole: MemberRole? = null,
    val newRoomName: String = "",
    val isCreating: Boolean = false,
    val error: EsseError? = null,
)

@HiltViewModel
class CommunityRoomsViewModel @Inject constructor(
    communityRepository: CommunityRepository,
    private val roomRepository: RoomRepository,
    authRepository: AuthRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Throws `IllegalArgumentException` when the saved state lacks this key, so the view model
     * cannot exist without a community id.
     */
    val communityId: String = requireNotNull(savedStateHandle[ARG_COMMUNITY_ID]) {
        "L'identifiant de communauté est obligatoire pour ouvrir ses salons."
    }

    /**
     * Every write uses `update`, which retries its lambda until the value is set atomically. This
     * keeps the three collectors and the create coroutine from overwriting each other's fields.
     */
    private val _state = MutableStateFlow(CommunityRoomsState())
    val state: StateFlow<CommunityRoomsState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Each emission replaces the whole room list.
            roomRepository.observeByCommunity(communityId).collect { rooms -> _state.update { it.copy(rooms = rooms) } }
        }
        viewModelScope.launch {
            // The name is looked up among joined communities. If this id is absent, for example
            // before the first emission or after leaving, the name becomes "".
            communityRepository.observeJoined().collect { joined ->
                _state.update { it.copy(communityName = joined.firstOrNull { c -> c.id == communityId }?.name.orEmpty()) }
            }
        }
        // `combine` emits once both flows have produced a value, then again whenever either
        // changes. The role therefore follows membership and account changes.
        viewModelScope.launch {
            // A banned membership gives no role.
            communityRepository.observeMembers(communityId).combine(authRepository.getCurrentUserId()) { members, userId ->
                members.firstOrNull { it.userId == userId && it.bannedAt == null }?.role
            }.collect { role -> _state.update { it.copy(currentUserRole = role) } }
        }
    }

    /**
     * Editing the name also clears any error from the last attempt.
     */
    fun onNewRoomNameChanged(name: String) = _state.update { it.copy(newRoomName = name, error = null) }

    /**
     * Returns early when the trimmed name is empty, so "  " creates nothing, or while `isCreating`
     * is already true.
     */
    fun createRoom() {
        val name = _state.value.newRoomName.trim()
        if (name.isEmpty() || _state.value.isCreating) return
        viewModelScope.launch {
            _state.update { it.copy(isCreating = true, error = null) }
            // Rooms are always created as `RoomType.TEXT`. On success the input is cleared. On
            // failure the name is kept for a retry and the error is shown.
            when (val result = roomRepository.create(communityId, name, RoomType.TEXT)) {
                is EsseResult.Success -> _state.update { it.copy(isCreating = false, newRoomName = "") }
                is EsseResult.Failure -> _state.update { it.copy(isCreating = false, error = result.error) }
            }
        }
    }

    companion object {
        /**
         * The navigation argument must use this exact name, or the `requireNotNull` above throws.
         */
        const val ARG_COMMUNITY_ID = "communityId"
    }
}
