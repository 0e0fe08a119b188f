package com.garrevel.feature.chat

/** A quoted preview rendered above a reply. Resolved from the quoted message. */
data class ReplyPreviewUi(
    val messageId: String,
    val senderDisplayName: String,
    /** Null when the quoted message was deleted or is undecryptable. */
    val body: String?,
)
