package com.garrevel.core.model

/**
 * A user's public identity (id/handle/display name/avatar path/bio) plus its
 * creation and deletion timestamps.
 */
data class Profile(
    val id: String,
    val handle: String,
    val displayName: String,
    val avatarPath: String? = null,
    val bio: String? = null,
    val createdAt: Long,
    val deletedAt: Long? = null,
)
