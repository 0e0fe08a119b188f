package com.garrevel.core.model

/**
 * Appartenance d'un utilisateur à une communauté, avec son rôle.
 *
 * [mutedUntil] est la fin de la mise en sourdine du membre, [bannedAt] la date
 * de son bannissement ; chacun vaut null s'il ne s'applique pas.
 */
data class CommunityMember(
    val communityId: String,
    val userId: String,
    val role: MemberRole = MemberRole.MEMBER,
    val joinedAt: Long,
    val mutedUntil: Long? = null,
    val bannedAt: Long? = null,
)
