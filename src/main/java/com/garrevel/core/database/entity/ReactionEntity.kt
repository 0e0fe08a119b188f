/*
 * Row for one user's emoji reaction to a message, with its time.
 */
package com.garrevel.core.database.entity

data class ReactionEntity(
    val messageId: String,
    val userId: String,
    val emoji: String,
    val createdAt: Long,
)
