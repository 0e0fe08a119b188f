package com.garrevel.moderation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of the report queue: a disclosed report together with the message,
 * room and community it concerns, and the optional profile names of the
 * reported user and the reporter.
 */
@Serializable
data class ReportQueueRowDto(
    val id: String,
    @SerialName("message_id") val messageId: String,
    @SerialName("room_id") val roomId: String,
    @SerialName("community_id") val communityId: String,
    val reason: String,
    @SerialName("disclosed_body") val disclosedBody: String,
    @SerialName("franking_verdict") val frankingVerdict: String,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("reported_id") val reportedId: String,
    @SerialName("reporter_id") val reporterId: String,
    val reported: ProfileNameDto? = null,
    val reporter: ProfileNameDto? = null,
)
