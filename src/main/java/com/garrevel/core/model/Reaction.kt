package com.garrevel.core.model

/** One emoji reaction by a user on a message. */
data class Reaction(
    val messageId: String,
    val userId: String,
    val emoji: String,
    val createdAt: Long,
)
