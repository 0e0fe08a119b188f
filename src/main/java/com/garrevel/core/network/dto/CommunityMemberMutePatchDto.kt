package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * Patch body whose wire key is "muted_until"; the timestamp string may be null. It is held as a
 * JSON value so that a null is sent as null, lifting the mute, although the shared Json leaves null
 * properties out.
 */
@Serializable
data class CommunityMemberMutePatchDto(
    @SerialName("muted_until") val mutedUntil: JsonPrimitive,
) {
    constructor(mutedUntil: String?) : this(JsonPrimitive(mutedUntil))
}
