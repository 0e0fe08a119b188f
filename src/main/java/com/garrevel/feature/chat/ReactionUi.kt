/*
 * Summarizes one emoji's reactions on a message row for display.
 */
package com.garrevel.feature.chat

/**
 * Count is how many reactions used this emoji; reactedByMe marks one from the current user.
 */
data class ReactionUi(val emoji: String, val count: Int, val reactedByMe: Boolean)
