/*
 * Room membership row that holds the domain NotifyLevel enum and a lastReadSeq counter.
 */
package com.garrevel.core.database.entity

import com.garrevel.core.model.NotifyLevel

data class RoomMemberEntity(
    val roomId: String,
    val userId: String,
    val joinedAt: Long,
    val lastReadSeq: Long,
    val notifyLevel: NotifyLevel,
)
