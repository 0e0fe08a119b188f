/*
 * Realtime invite payload for kotlinx.serialization; communityId uses the wire key community_id.
 */
package com.garrevel.core.network.realtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InviteReceivedPayload(
    @SerialName("community_id") val communityId: String,
    val code: String,
)
