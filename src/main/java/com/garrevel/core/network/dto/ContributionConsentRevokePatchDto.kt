/*
 * Holds a patch body that marks a consent as revoked by sending only revoked_at.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContributionConsentRevokePatchDto(
    @SerialName("revoked_at") val revokedAt: String,
)
