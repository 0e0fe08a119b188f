/*
 * Holds the body sent when inserting a contribution consent, with fields mapped to snake_case wire
 * names.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Evidence stays a raw JsonElement, so scalar or nested JSON passes through without a fixed
 * schema.
 */
@Serializable
data class ContributionConsentInsertDto(
    @SerialName("user_id") val userId: String,
    val scope: String,
    @SerialName("policy_version") val policyVersion: String,
    val evidence: JsonElement,
    @SerialName("community_id") val communityId: String? = null,
)
