/*
 * Outcomes of queue actions: the moderation decision applied, or an error to show.
 */
package com.garrevel.feature.moderation.queue

import com.garrevel.core.model.EsseError

sealed interface QueueEffect {
    data class DecisionApplied(
        val decision: ModerationDecision,
    ) : QueueEffect

    data class ShowError(
        val error: EsseError,
    ) : QueueEffect
}
