package com.garrevel.feature.chat

/**
 * Intent contract for the chat room: one intent per user action.
 */
sealed interface RoomIntent {
    data class ComposerTextChanged(val text: String) : RoomIntent
    data object SendClicked : RoomIntent
    data class ReactionToggled(val messageId: String, val emoji: String) : RoomIntent
    data class ReplyRequested(val messageId: String) : RoomIntent
    data class EditRequested(val messageId: String) : RoomIntent
    data class DeleteRequested(val messageId: String) : RoomIntent
    /**
     * Keyed by clientMsgId rather than messageId, unlike the other per-message intents.
     */
    data class RetryClicked(val clientMsgId: String) : RoomIntent
    /**
     * Unlike the other intents here, messageId may be null.
     */
    data class MessageSelected(val messageId: String?) : RoomIntent
    data object ComposerModeCleared : RoomIntent
    data class SessionKeyRequested(val messageId: String) : RoomIntent
    /** Messages up to [seq] have been read. */
    data class MarkedRead(val seq: Long) : RoomIntent
}
