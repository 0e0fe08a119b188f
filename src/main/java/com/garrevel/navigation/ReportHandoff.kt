package com.garrevel.navigation

import com.garrevel.core.model.PlaintextMessage

/**
 * Single-slot hand-off of a report [Payload], keyed by message id, so message
 * content is not put into the navigation route.
 *
 * Navigation screens get the message **id** from the route args; they look up
 * the plaintext here.
 *
 * @property pendingMessageId The id of the message currently held in the hand-off.
 */
object ReportHandoff {

    /** Data handed over to the report screen. */
    data class Payload(
        val roomId: String,
        val communityId: String?,
        val reportedUserId: String,
        val reportedDisplayName: String,
        val plaintext: PlaintextMessage,
    )

    @Volatile
    private var pendingMessageId: String? = null

    @Volatile
    private var pending: Payload? = null

    /** Drops any prior payload and pins the new one to [messageId]. */
    fun offer(messageId: String, payload: Payload) {
        // A later offer replaces the earlier one, so only the newest payload can be consumed.
        pendingMessageId = messageId
        pending = payload
    }

    /**
     * Returns the payload **if and only if** [messageId] matches what was last
     * offered, then clears the slot. Returns null on id mismatch.
     */
    fun consume(messageId: String): Payload? {
        // On a mismatch the slot is left untouched, so a stale id cannot discard a newer offer.
        if (pendingMessageId != messageId) return null
        val payload = pending
        // Clearing makes the hand-off one-shot: a second consume for the same id returns null.
        pendingMessageId = null
        pending = null
        return payload
    }

    /** Drops any buffered payload. */
    fun clear() {
        pendingMessageId = null
        pending = null
    }
}
