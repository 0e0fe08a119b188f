package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// CommunityLanguageDto — one community language row.
//
// `is_primary` is non-null but defaults to false.
//
// `declared_by`, `declared_at` and `observed_ratio` are optional and
// omitted from the payload when null.
@Serializable
data class CommunityLanguageDto(
    @SerialName("community_id")
    val communityId: String,
    @SerialName("lang_tag")
    val langTag: String,
    @SerialName("is_primary")
    val isPrimary: Boolean = false,
    @SerialName("declared_by")
    val declaredBy: String? = null,
    @SerialName("declared_at")
    val declaredAt: String? = null,
    @SerialName("observed_ratio")
    val observedRatio: Float? = null,
)
