/*
 * Holds the moderation queue screen's state: the observed entries, loading and in-flight flags,
 * the decision draft (target, chosen decision and motivation) and any error, plus a check for
 * whether confirming is allowed.
 */
package com.garrevel.feature.moderation.queue

import com.garrevel.core.model.EsseError
import com.garrevel.feature.moderation.domain.ModerationQueueEntry
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

public data class QueueState(
    val communityId: String = "",
    val entries: ImmutableList<ModerationQueueEntry> = persistentListOf(),
    val isLoading: Boolean = true,
    val processingReportId: String? = null,
    val decisionTarget: ModerationQueueEntry? = null,
    val pendingDecision: ModerationDecision? = null,
    val motivation: String = "",
    val error: EsseError? = null,
) {
    /**
     * True only with a complete draft and no request running; a motivation of only spaces keeps it
     * false.
     */
    public val canConfirmDecision: Boolean
        get() =
            decisionTarget != null &&
                pendingDecision != null &&
                motivation.isNotBlank() &&
                processingReportId == null
}
