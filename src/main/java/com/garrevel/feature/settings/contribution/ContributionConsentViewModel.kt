/*
 * Keeps a screen state with one row per consent scope, fills it from the repository's live
 * consents, and turns user intents into grant or revoke calls. The consent observer, the
 * submitting flags and error handling all update one StateFlow. One-off outcomes such as
 * navigation and success notices go through a separate effects channel. A grant or revoke marks
 * its row as submitting, waits for the repository, clears the mark, then either sends an effect or
 * stores the error until ErrorDismissed clears it.
 */
package com.garrevel.feature.settings.contribution

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.ContributionRepository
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
 * ViewModel for the per-scope opt-in flow.
 *
 * Active consents are observed reactively via
 * [ContributionRepository.observeConsents] and merged into a fixed row per
 * [ContributionScope], so the screen always shows every scope. Grant and revoke
 * calls fire per row; duplicate taps for a scope already submitting are ignored via
 * [ConsentRow.isSubmitting].
 */
@HiltViewModel
class ContributionConsentViewModel @Inject constructor(
    private val contributionRepository: ContributionRepository,
) : ViewModel() {

    /**
     * Starts with a row for every scope, so the list is complete before the repository emits
     * anything; each emission then sets isLoading to false.
     */
    private val _state = MutableStateFlow(
        ContributionConsentState(rows = defaultRows()),
    )
    val state: StateFlow<ContributionConsentState> = _state.asStateFlow()

    /**
     * With unlimited capacity, trySend does not fail for lack of space, so effects sent while
     * nothing collects are buffered rather than lost; receiveAsFlow gives each effect to only one
     * collector.
     */
    private val _effects = Channel<ContributionConsentEffect>(capacity = Channel.UNLIMITED)
    val effects: Flow<ContributionConsentEffect> = _effects.receiveAsFlow()

    init {
        observeConsents()
    }

    private fun defaultRows(): List<ConsentRow> =
        ContributionScope.entries.map { scope -> ConsentRow(scope = scope) }

    private fun observeConsents() {
        viewModelScope.launch {
            contributionRepository.observeConsents().collect { consents ->
                _state.update { current ->
                    current.copy(
                        rows = mergeConsents(current, consents),
                        isLoading = false,
                    )
                }
            }
        }
    }

    /** Overlay the repository's active consents onto the fixed scope rows. */
    private fun mergeConsents(
        current: ContributionConsentState,
        consents: List<ContributionConsent>,
    ): List<ConsentRow> {
        // Only live consents for the current community count; if several share a scope,
        // associateBy keeps the last one. For example, a revoked METRICS grant plus an active one
        // leaves just the active one.
        val activeByScope = consents
            .filter { it.revokedAt == null && it.communityId == current.communityId }
            .associateBy { it.scope }

        // Maps over the current rows rather than rebuilding them, so isSubmitting flags survive a
        // new emission; a scope without an active consent gets granted false and a null consentId,
        // which revoke checks later.
        return current.rows.map { row ->
            val active = activeByScope[row.scope]
            row.copy(
                granted = active != null,
                consentId = active?.id,
                grantedAt = active?.grantedAt,
            )
        }
    }

    fun onIntent(intent: ContributionConsentIntent) {
        when (intent) {
            is ContributionConsentIntent.GrantClicked -> grant(intent.scope, intent.evidence)
            is ContributionConsentIntent.RevokeClicked -> revoke(intent.scope)
            is ContributionConsentIntent.PolicyDetailClicked ->
                _effects.trySend(ContributionConsentEffect.NavigateToPolicyDetail(intent.scope))
            ContributionConsentIntent.ErrorDismissed ->
                _state.update { it.copy(error = null) }
        }
    }

    private fun grant(scope: ContributionScope, evidence: String) {
        // The policy version is read before launching, so the request uses the version present at
        // tap time; blank evidence or a blank version returns silently with no error shown.
        val policyVersion = _state.value.policyVersion
        if (evidence.isBlank() || policyVersion.isBlank()) return
        // Ignore duplicate taps while a request for this scope is already in flight.
        if (rowOf(scope)?.isSubmitting == true) return

        viewModelScope.launch {
            setSubmitting(scope, true)
            val result = contributionRepository.grant(
                scope = scope,
                communityId = _state.value.communityId,
                policyVersion = policyVersion,
                evidence = evidence,
            )
            // The flag is cleared before the result is checked, on success and failure alike, so
            // the row can be tapped again either way. On success no row changes here; granted
            // flips only when observeConsents emits the new consent.
            setSubmitting(scope, false)
            when (result) {
                is EsseResult.Success ->
                    _effects.trySend(ContributionConsentEffect.ConsentGranted(scope))
                is EsseResult.Failure ->
                    _state.update { it.copy(error = result.error) }
            }
        }
    }

    private fun revoke(scope: ContributionScope) {
        val row = rowOf(scope) ?: return
        // Revoking needs the id that mergeConsents copied into the row; for a row that isn't
        // granted the id is null and the tap does nothing.
        val consentId = row.consentId ?: return
        if (row.isSubmitting) return

        viewModelScope.launch {
            setSubmitting(scope, true)
            val result = contributionRepository.revoke(consentId)
            setSubmitting(scope, false)
            when (result) {
                is EsseResult.Success ->
                    _effects.trySend(ContributionConsentEffect.ConsentRevoked(scope))
                is EsseResult.Failure ->
                    _state.update { it.copy(error = result.error) }
            }
        }
    }

    /**
     * Rows are built from every ContributionScope entry and mapped one to one afterwards, so this
     * finds a row for any scope.
     */
    private fun rowOf(scope: ContributionScope): ConsentRow? =
        _state.value.rows.firstOrNull { it.scope == scope }

    /**
     * Only the row for the given scope changes; other rows and the rest of the state are copied as
     * they are.
     */
    private fun setSubmitting(scope: ContributionScope, submitting: Boolean) {
        _state.update { current ->
            current.copy(
                rows = current.rows.map { row ->
                    if (row.scope == scope) row.copy(isSubmitting = submitting) else row
                },
            )
        }
    }
}
