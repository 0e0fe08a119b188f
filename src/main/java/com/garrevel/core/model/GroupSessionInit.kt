package com.garrevel.core.model

/**
 * Session-init bundle: the session id and one key share per recipient.
 */
data class GroupSessionInit(
    val sessionId: String,
    val shares: List<RoomKeyShare>,
)
