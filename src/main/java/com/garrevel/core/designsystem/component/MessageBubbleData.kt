package com.garrevel.core.designsystem.component

/** Snapshot minimal d'un message pour le rendu d'une bulle. */
data class MessageBubbleData(
    val body: String?,
    val authorName: String?,
    val timeLabel: String,
    val isOutgoing: Boolean,
    val status: MessageBubbleStatus,
    /** Indique si le message a été modifié. */
    val isEdited: Boolean = false,
)
