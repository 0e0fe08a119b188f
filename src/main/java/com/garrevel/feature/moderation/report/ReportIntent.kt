/*
 * User actions for a two-step report: editing reason and comment on compose, then acknowledging
 * disclosure and optionally blocking the author before submitting.
 */
package com.garrevel.feature.moderation.report

sealed interface ReportIntent {
    data class UpdateComment(val comment: String) : ReportIntent
    data class SelectReason(val reason: ReportReason) : ReportIntent

    /** Advances compose -> disclosure. */
    data object ContinueToDisclosure : ReportIntent

    /** Returns to compose. */
    data object BackToCompose : ReportIntent

    /**
     * Pairs with ReportState.disclosureAcknowledged, which canSubmit requires.
     */
    data class SetDisclosureAcknowledged(val acknowledged: Boolean) : ReportIntent
    data class SetAlsoBlockAuthor(val block: Boolean) : ReportIntent

    data object Submit : ReportIntent
    data object Cancel : ReportIntent
    data object DismissError : ReportIntent
}
