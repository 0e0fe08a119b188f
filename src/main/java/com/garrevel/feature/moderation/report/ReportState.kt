/*
 * Report screen data: the reported message and user, the chosen reason and comment, the disclosure
 * choices and submit progress, plus two derived flags that gate moving on.
 */
package com.garrevel.feature.moderation.report

import com.garrevel.core.model.EsseError

data class ReportState(
    val step: ReportStep = ReportStep.COMPOSE,
    val messageId: String = "",
    val roomId: String = "",
    val communityId: String? = null,
    val reportedUserId: String = "",
    val reportedDisplayName: String = "",
    /**
     * Locally-displayed copy of the message text for the disclosure step.
     */
    val disclosedBody: String = "",
    val hasAttachments: Boolean = false,
    val reason: ReportReason? = null,
    val comment: String = "",
    /** Step-2 disclosure acknowledgement checkbox. */
    val disclosureAcknowledged: Boolean = false,
    val alsoBlockAuthor: Boolean = false,
    val isSubmitting: Boolean = false,
    val error: EsseError? = null,
) {
    /**
     * True once a reason is chosen, on either step, unless a submit is in flight.
     */
    val canContinueToDisclosure: Boolean
        get() = reason != null && !isSubmitting

    /**
     * Acknowledging while still on COMPOSE still yields false, and a reason is checked again here.
     */
    val canSubmit: Boolean
        get() = step == ReportStep.DISCLOSURE &&
            disclosureAcknowledged &&
            reason != null &&
            !isSubmitting
}
