package com.garrevel.feature.chat

/**
 * The composer is in exactly one of three modes at a time.
 */
sealed interface ComposerMode {

    /** Default: a fresh message. */
    data object Idle : ComposerMode

    /** Quoting a specific message, shown through its reply preview. */
    data class Replying(val target: ReplyPreviewUi) : ComposerMode

    /**
     * Editing an earlier message; the original body is kept to show what is changing.
     */
    data class Editing(
        val messageId: String,
        val originalBody: String,
    ) : ComposerMode
}
