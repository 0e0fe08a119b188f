package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** notify_level is the level's wire string. */
@Serializable
data class RoomMemberDto(
    @SerialName("room_id") val roomId: String,
    @SerialName("user_id") val userId: String,
    @SerialName("joined_at") val joinedAt: String? = null,
    @SerialName("last_read_seq") val lastReadSeq: Long = 0,
    @SerialName("notify_level") val notifyLevel: String = "all",
)
