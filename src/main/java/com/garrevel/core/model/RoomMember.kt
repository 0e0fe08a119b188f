package com.garrevel.core.model

/**
 * Per-member room state, including the member's last read sequence number and notification level.
 */
data class RoomMember(
    val roomId: String,
    val userId: String,
    val joinedAt: Long,
    val lastReadSeq: Long = 0L,
    val notifyLevel: NotifyLevel = NotifyLevel.ALL,
)
