package com.garrevel.feature.moderation.queue

/**
 * A moderator's decision on a single queue entry.
 */
enum class ModerationDecision {
    DISMISS,
    /**
     * ModerationQueuePort.mute takes an end time, while dismiss and ban take a motivation.
     */
    MUTE,
    BAN,
}
