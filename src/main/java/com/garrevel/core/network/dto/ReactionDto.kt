/*
 * Serializable form of a reaction: one emoji by one user on one message. Snake_case keys map
 * through SerialName, and created_at defaults to null when the payload leaves it out.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReactionDto(
    @SerialName("message_id") val messageId: String,
    @SerialName("user_id") val userId: String,
    val emoji: String,
    @SerialName("created_at") val createdAt: String? = null,
)
