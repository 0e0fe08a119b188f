package com.garrevel.core.model

/**
 * Langue déclarée d'une communauté.
 */
data class CommunityLanguage(
    val communityId: String,
    /** Étiquette de langue. */
    val langTag: String,
    /** Vrai pour la langue principale de la communauté. */
    val isPrimary: Boolean = false,
    /** Auteur de la déclaration, ou null. */
    val declaredBy: String? = null,
    val declaredAt: Long,
    /** Part observée de cette langue, ou null si elle n'est pas mesurée. */
    val observedRatio: Float? = null,
)
