/*
 * Turns screen intents into state updates and one-shot effects for a community's moderation queue.
 * Load observes the queue port and replaces any earlier observation, and the decision intents
 * fill, edit or clear a draft held in state. Confirm reads that draft, marks the report as
 * processing and calls the port to dismiss, mute or ban. On success it clears the draft and emits
 * DecisionApplied; on failure it records the error and emits ShowError.
 */
package com.garrevel.feature.moderation.queue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.feature.moderation.domain.ModerationQueuePort
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
public class QueueViewModel @Inject constructor(
    private val queuePort: ModerationQueuePort,
) : ViewModel() {
    private val _state = MutableStateFlow(QueueState())
    public val state: StateFlow<QueueState> = _state.asStateFlow()

    /**
     * Buffered so that send rarely suspends; unlike state, each effect goes to only one collector
     * and is never replayed.
     */
    private val _effects = Channel<QueueEffect>(Channel.BUFFERED)
    public val effects: Flow<QueueEffect> = _effects.receiveAsFlow()

    /**
     * Kept so that a later Load can cancel the running collection.
     */
    private var observeJob: Job? = null

    public fun onIntent(intent: QueueIntent) {
        when (intent) {
            is QueueIntent.Load -> load(intent.communityId)
            is QueueIntent.OpenDecision ->
                _state.update {
                    // Motivation is reset so that text typed for an earlier target never carries
                    // over to a new one.
                    it.copy(
                        decisionTarget = intent.entry,
                        pendingDecision = intent.decision,
                        motivation = "",
                    )
                }

            is QueueIntent.UpdateMotivation -> _state.update { it.copy(motivation = intent.motivation) }
            QueueIntent.ConfirmDecision -> confirmDecision()
            QueueIntent.CancelDecision ->
                _state.update {
                    it.copy(decisionTarget = null, pendingDecision = null, motivation = "")
                }

            QueueIntent.DismissError -> _state.update { it.copy(error = null) }
        }
    }

    private fun load(communityId: String) {
        // Without this cancel, the previous community's flow could keep overwriting entries after
        // a switch.
        observeJob?.cancel()
        // Old entries stay in state until the new flow emits, so they remain visible while
        // isLoading is true.
        _state.update { it.copy(communityId = communityId, isLoading = true) }
        observeJob =
            viewModelScope.launch {
                queuePort.observeQueue(communityId).collect { entries ->
                    _state.update { it.copy(entries = entries.toImmutableList(), isLoading = false) }
                }
            }
    }

    private fun confirmDecision() {
        val current = _state.value
        // Also rejects a second confirm while processingReportId is set, so the port is not called
        // twice.
        if (!current.canConfirmDecision) return
        val target = current.decisionTarget ?: return
        val decision = current.pendingDecision ?: return
        // The motivation is trimmed before it reaches the port, while the check above only needs
        // it to be non-blank.
        val motivation = current.motivation.trim()
        // This is set before launching so that the guard above sees it at once.
        _state.update { it.copy(processingReportId = target.reportId) }
        viewModelScope.launch {
            val result =
                when (decision) {
                    ModerationDecision.DISMISS ->
                        queuePort.dismiss(
                            target.reportId,
                            motivation,
                        )

                    ModerationDecision.MUTE ->
                        queuePort.mute(
                            target.communityId,
                            target.reportedUserId,
                            System.currentTimeMillis() + MUTE_DURATION_MS,
                            motivation,
                        )

                    ModerationDecision.BAN ->
                        queuePort.ban(
                            target.communityId,
                            target.reportedUserId,
                            motivation,
                        )
                }
            when (result) {
                is EsseResult.Success -> {
                    _state.update {
                        it.copy(
                            processingReportId = null,
                            decisionTarget = null,
                            pendingDecision = null,
                            motivation = "",
                        )
                    }
                    // The state is cleared before the effect is sent, so a collector reacting to
                    // it sees no open draft.
                    _effects.send(QueueEffect.DecisionApplied(decision))
                }

                is EsseResult.Failure -> {
                    // The draft is kept on failure, so the user can confirm again without
                    // retyping.
                    _state.update { it.copy(processingReportId = null, error = result.error) }
                    _effects.send(QueueEffect.ShowError(result.error))
                }
            }
        }
    }

    private companion object {
        /** A mute lasts a day from the decision. */
        const val MUTE_DURATION_MS = 24 * 60 * 60 * 1000L
    }
}
