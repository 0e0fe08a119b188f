package com.garrevel.feature.moderation.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.repository.ModerationRepository
import com.garrevel.feature.moderation.domain.UserBlockPort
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

/**
 * Drives the report sheet. Holds the in-flight [PlaintextMessage], exposes a [StateFlow] of form state
 * and a [Channel] of one-shot effects (dismiss, error, submitted).
 *
 * The decrypted body is supplied once via [initialize]; later calls are ignored.
 */
@HiltViewModel
class ReportViewModel @Inject constructor(
    private val moderationRepository: ModerationRepository,
    private val userBlockPort: UserBlockPort,
) : ViewModel() {

    private val _state = MutableStateFlow(ReportState())
    val state: StateFlow<ReportState> = _state.asStateFlow()

    /**
     * receiveAsFlow hands each effect to one collector only. The buffer lets effects sent while no
     * one is collecting wait instead of being dropped.
     */
    private val _effects = Channel<ReportEffect>(Channel.BUFFERED)
    val effects: Flow<ReportEffect> = _effects.receiveAsFlow()

    private var plaintext: PlaintextMessage? = null

    /** Loads identifiers + the decrypted body. Idempotent: a second call is a no-op. */
    fun initialize(
        messageId: String,
        roomId: String,
        communityId: String?,
        reportedUserId: String,
        reportedDisplayName: String,
        plaintext: PlaintextMessage,
    ) {
        // Guards on the stored plaintext, so a repeated call cannot replace the body or reset the
        // form.
        if (this.plaintext != null) return
        this.plaintext = plaintext
        _state.update {
            it.copy(
                messageId = messageId,
                roomId = roomId,
                communityId = communityId,
                reportedUserId = reportedUserId,
                reportedDisplayName = reportedDisplayName,
                disclosedBody = plaintext.body.orEmpty(),
                hasAttachments = plaintext.attachments.isNotEmpty(),
            )
        }
    }

    fun onIntent(intent: ReportIntent) {
        when (intent) {
            is ReportIntent.SelectReason -> _state.update { it.copy(reason = intent.reason) }
            is ReportIntent.UpdateComment -> _state.update { it.copy(comment = intent.comment) }
            ReportIntent.ContinueToDisclosure -> _state.update {
                if (it.canContinueToDisclosure) it.copy(step = ReportStep.DISCLOSURE) else it
            }
            ReportIntent.BackToCompose -> _state.update {
                // Going back clears the acknowledgement, so the disclosure must be accepted again
                // before submitting.
                it.copy(step = ReportStep.COMPOSE, disclosureAcknowledged = false)
            }
            is ReportIntent.SetDisclosureAcknowledged ->
                _state.update { it.copy(disclosureAcknowledged = intent.acknowledged) }
            is ReportIntent.SetAlsoBlockAuthor -> _state.update { it.copy(alsoBlockAuthor = intent.block) }
            ReportIntent.Submit -> submit()
            ReportIntent.DismissError -> _state.update { it.copy(error = null) }
            // send is a suspending call, so it runs in a coroutine.
            ReportIntent.Cancel -> viewModelScope.launch { _effects.send(ReportEffect.Dismiss) }
        }
    }

    private fun submit() {
        // Snapshot taken once: the launched coroutine reads this copy, so edits made while the
        // request is in flight are not sent.
        val current = _state.value
        if (!current.canSubmit) return
        // Without a prior initialize there is nothing to report, so submit returns silently and
        // the state stays unchanged.
        val sourcePlaintext = plaintext ?: return
        val reason = current.reason ?: return
        // Set before launching so the state shows submitting from the moment of the tap, ahead of
        // any network work.
        _state.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            // Fold the optional free-text into the reason. Never the plaintext itself.
            when (val result = moderationRepository.report(
                messageId = current.messageId,
                plaintext = sourcePlaintext,
                reason = buildReasonPayload(reason, current.comment),
            )) {
                is EsseResult.Failure -> {
                    // Keep the plaintext + form so the user can retry or cancel, nothing is blocked.
                    _state.update { it.copy(isSubmitting = false, error = result.error) }
                    _effects.send(ReportEffect.ShowError(result.error))
                    return@launch
                }
                is EsseResult.Success -> Unit
            }

            // Reached only after a successful report. A failed block gives false and still ends in
            // Submitted.
            val blocked = if (current.alsoBlockAuthor) {
                // The block call sends only the userId. It runs after the report has already landed.
                // We surface the block outcome so the sheet can note it; a block failure is not
                // propagated as a report failure.
                userBlockPort.block(current.reportedUserId) is EsseResult.Success
            } else {
                false
            }

            _state.update { it.copy(isSubmitting = false) }
            _effects.send(ReportEffect.Submitted(authorBlocked = blocked))
        }
    }

    /** Compose the operator-visible reason string: enum wire value, plus an optional voluntary comment. */
    private fun buildReasonPayload(reason: ReportReason, comment: String): String {
        val trimmed = comment.trim()
        // A wire value W with comment "  hi " gives "W: hi". A blank comment gives just "W".
        return if (trimmed.isEmpty()) reason.wire else "${reason.wire}: $trimmed"
    }

    /** Test seam: the current error, if any. */
    internal fun currentError(): EsseError? = _state.value.error
}
