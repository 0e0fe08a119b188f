/*
 * Runs the block and unblock flow for a single user. The UI sends intents to onIntent, reads
 * BlockUserState from state, and collects one-shot BlockUserEffect events from effects. A
 * collector started at construction caches the blocked-user set and derives isBlocked from it on
 * each emission and on each Load. Toggle unblocks at once but only shows a confirmation before
 * blocking, which ConfirmBlock then runs. Both calls go through UserBlockPort and clear
 * isProcessing whether they succeed or fail.
 */
package com.garrevel.feature.moderation.block

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.feature.moderation.domain.UserBlockPort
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

@HiltViewModel
public class BlockUserViewModel @Inject constructor(
    private val userBlockPort: UserBlockPort
) : ViewModel() {

    private val _state = MutableStateFlow(BlockUserState())
    public val state: StateFlow<BlockUserState> = _state.asStateFlow()

    /**
     * The buffered channel lets an effect sent while no one is collecting wait until a collector
     * arrives; receiveAsFlow hands each effect to a single collector, unlike state.
     */
    private val _effects = Channel<BlockUserEffect>(Channel.BUFFERED)
    public val effects: Flow<BlockUserEffect> = _effects.receiveAsFlow()

    /** The latest blocked set, so a user loaded later gets the right state at once. */
    private var blockedUserIds: Set<String> = emptySet()

    init {
        viewModelScope.launch {
            // isBlocked is recomputed when the blocked set emits, against whatever userId the
            // state holds then, and on each Load.
            userBlockPort.observeBlockedUserIds().collect { blocked ->
                blockedUserIds = blocked
                // This is the only place isBlocked follows a completed block or unblock, because
                // success paths below just clear isProcessing and wait for the port's set to emit.
                _state.update { it.copy(isBlocked = it.userId in blocked) }
            }
        }
    }

    public fun onIntent(intent: BlockUserIntent) {
        when (intent) {
            is BlockUserIntent.Load -> _state.update {
                it.copy(
                    userId = intent.userId,
                    displayName = intent.displayName,
                    isBlocked = intent.userId in blockedUserIds,
                )
            }
            BlockUserIntent.Toggle -> {
                // An already blocked user is unblocked straight away with no confirmation step.
                if (_state.value.isBlocked) unblock()
                else _state.update { it.copy(confirmationVisible = true) }
            }
            BlockUserIntent.ConfirmBlock -> block()
            BlockUserIntent.CancelConfirmation -> _state.update { it.copy(confirmationVisible = false) }
            BlockUserIntent.DismissError -> _state.update { it.copy(error = null) }
        }
    }

    private fun block() {
        val current = _state.value
        // Repeated confirms while a call is running, or a state with an empty userId, are dropped
        // with no effect.
        if (current.isProcessing || current.userId.isEmpty()) return
        _state.update { it.copy(isProcessing = true, confirmationVisible = false, error = null) }
        viewModelScope.launch {
            // The call and its effect use the snapshot current, so a Load arriving mid-call still
            // reports the user that was actually blocked.
            when (val result = userBlockPort.block(current.userId)) {
                is EsseResult.Success -> {
                    _state.update { it.copy(isProcessing = false) }
                    _effects.send(BlockUserEffect.Blocked(current.displayName))
                }
                is EsseResult.Failure -> {
                    _state.update { it.copy(isProcessing = false, error = result.error) }
                    _effects.send(BlockUserEffect.ShowError(result.error))
                }
            }
        }
    }

    private fun unblock() {
        val current = _state.value
        // Same guard as block, so a second Toggle during an unblock is ignored.
        if (current.isProcessing || current.userId.isEmpty()) return
        _state.update { it.copy(isProcessing = true, error = null) }
        viewModelScope.launch {
            when (val result = userBlockPort.unblock(current.userId)) {
                is EsseResult.Success -> {
                    _state.update { it.copy(isProcessing = false) }
                    _effects.send(BlockUserEffect.Unblocked(current.displayName))
                }
                is EsseResult.Failure -> {
                    _state.update { it.copy(isProcessing = false, error = result.error) }
                    _effects.send(BlockUserEffect.ShowError(result.error))
                }
            }
        }
    }
}
