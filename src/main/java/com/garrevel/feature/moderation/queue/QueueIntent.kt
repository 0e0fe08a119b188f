/*
 * User actions sent to the moderation queue: loading one community's queue, opening a decision for
 * an entry, editing the motivation text, confirming or cancelling that decision, and dismissing a
 * shown error.
 */
package com.garrevel.feature.moderation.queue

import com.garrevel.feature.moderation.domain.ModerationQueueEntry

sealed interface QueueIntent {
    data class Load(
        val communityId: String,
    ) : QueueIntent

    /** Open the decision sub-flow for [entry]. [decision] picks which decision opens directly. */
    data class OpenDecision(
        val entry: ModerationQueueEntry,
        val decision: ModerationDecision,
    ) : QueueIntent

    data class UpdateMotivation(
        val motivation: String,
    ) : QueueIntent

    data object ConfirmDecision : QueueIntent

    data object CancelDecision : QueueIntent

    data object DismissError : QueueIntent
}
