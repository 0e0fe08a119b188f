package com.garrevel.core.model

/**
 * Une communauté d'ESSE. Sa visibilité vaut [CommunityVisibility.INVITE_ONLY]
 * par défaut.
 */
data class Community(
    val id: String,
    /** Identifiant textuel de la communauté. */
    val slug: String,
    val name: String,
    val description: String? = null,
    /** Référence à l'avatar, ou null sans avatar. */
    val avatarPath: String? = null,
    val visibility: CommunityVisibility = CommunityVisibility.INVITE_ONLY,
    /** Le créateur de la communauté. */
    val createdBy: String,
    val createdAt: Long,
    val archivedAt: Long? = null,
)
