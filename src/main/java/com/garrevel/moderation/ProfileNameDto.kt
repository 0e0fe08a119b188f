/*
 * Serializable profile name whose JSON key display_name maps to displayName.
 */
package com.garrevel.moderation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileNameDto(
    @SerialName("display_name") val displayName: String,
)
