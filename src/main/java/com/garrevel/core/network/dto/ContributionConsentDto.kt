/*
 * Maps one consent record between snake_case JSON and Kotlin properties using
 * kotlinx.serialization.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Absent community_id, granted_at or revoked_at keys decode as null; timestamps stay raw strings,
 * and evidence holds any JSON shape unparsed.
 */
@Serializable
data class ContributionConsentDto(
    val id: String,
    @SerialName("user_id") val userId: String,
    @SerialName("community_id") val communityId: String? = null,
    val scope: String,
    @SerialName("policy_version") val policyVersion: String,
    @SerialName("granted_at") val grantedAt: String? = null,
    @SerialName("revoked_at") val revokedAt: String? = null,
    val evidence: JsonElement,
)
