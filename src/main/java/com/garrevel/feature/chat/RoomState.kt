/*
 * Holds one chat room's display data for the screen; every field except roomId has a default, and
 * a derived flag says whether the composer may send.
 */
package com.garrevel.feature.chat

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** Room state snapshot rendered by the chat screen. */
data class RoomState(
    val roomId: String,
    val roomName: String = "",
    val roomTopic: String? = null,
    val messages: ImmutableList<MessageUi> = persistentListOf(),
    val typing: ImmutableList<TypingUi> = persistentListOf(),
    val composerText: String = "",
    val composerMode: ComposerMode = ComposerMode.Idle,
    val selectedMessageId: String? = null,
    val lastReadSeq: Long = 0L,
) {
    /**
     * Recomputed on each read from composerText, so text of only spaces or newlines counts as
     * blank and gives false.
     */
    val canSend: Boolean get() = composerText.isNotBlank()
}
