package com.garrevel.core.model

/** Invitation à rejoindre une communauté. */
data class Invite(
    val code: String,
    val communityId: String,
    val createdBy: String,
    val expiresAt: Long,
    val maxUses: Int? = null,
    val useCount: Int = 0,
    val revokedAt: Long? = null,
)
