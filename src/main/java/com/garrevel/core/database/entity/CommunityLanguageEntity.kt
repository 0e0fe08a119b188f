/*
 * Pairs one community with one language tag, plus a primary flag, the declarer, a timestamp and an
 * optional observedRatio.
 */
package com.garrevel.core.database.entity

data class CommunityLanguageEntity(
    val communityId: String,
    val langTag: String,
    val isPrimary: Boolean,
    val declaredBy: String?,
    val declaredAt: Long,
    val observedRatio: Float?,
)
