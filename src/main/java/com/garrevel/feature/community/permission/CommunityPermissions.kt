package com.garrevel.feature.community.permission

import com.garrevel.core.model.MemberRole

/**
 * Logique d'autorisation pure et synchrone, fondée sur le rang des rôles.
 */
object CommunityPermissions {

    /** Supprimer la communauté : réservé au propriétaire. */
    fun canDeleteCommunity(role: MemberRole): Boolean = role == MemberRole.OWNER

    /** Gérer les rôles : administrateur ou plus. */
    fun canManageRoles(role: MemberRole): Boolean = role.rank >= MemberRole.ADMIN.rank

    /**
     * Attribuer le rôle [target] à un membre de rôle actuel [currentTargetRole] :
     * jamais au-dessus de son propre rang, et seulement sur un rang inférieur sauf pour le propriétaire.
     */
    fun canAssignRole(actorRole: MemberRole, currentTargetRole: MemberRole, target: MemberRole): Boolean {
        if (!canManageRoles(actorRole)) {
            return false
        }
        // The granted role may equal the actor's own rank but never exceed it.
        if (target.rank > actorRole.rank) {
            return false
        }
        // Only the owner may change the role of a peer of equal rank; anyone else needs the
        // member's current rank strictly below their own, so two admins cannot change each other's
        // role.
        return actorRole == MemberRole.OWNER || currentTargetRole.rank < actorRole.rank
    }

    /** Gérer les salons : administrateur ou plus. */
    fun canManageRooms(role: MemberRole): Boolean = role.rank >= MemberRole.ADMIN.rank

    /**
     * Bannir : modérateur ou plus, sur un rang inférieur ; le propriétaire peut bannir tout sauf un propriétaire.
     */
    fun canBan(actorRole: MemberRole, targetRole: MemberRole): Boolean {
        if (actorRole.rank < MemberRole.MODERATOR.rank) {
            return false
        }
        // An owner can ban any lower role but never another owner.
        if (actorRole == MemberRole.OWNER) {
            return targetRole != MemberRole.OWNER
        }
        // Equal rank blocks the ban, so moderators cannot ban each other.
        return targetRole.rank < actorRole.rank
    }

    /** Supprimer le message d'un autre : modérateur ou plus. */
    fun canDeleteOthersMessage(role: MemberRole): Boolean = role.rank >= MemberRole.MODERATOR.rank

    /** Inviter : modérateur ou plus, ou tout membre si la communauté l'autorise. */
    fun canInvite(role: MemberRole, membersMayInvite: Boolean = false): Boolean =
        if (role.rank >= MemberRole.MODERATOR.rank) true else membersMayInvite

    /** Écrire : toujours permis. */
    fun canWrite(role: MemberRole): Boolean = true

    /** Quitter : un propriétaire ne part que s'il reste un autre propriétaire. */
    fun canLeave(role: MemberRole, otherOwnerCount: Int): Boolean =
        role != MemberRole.OWNER || otherOwnerCount > 0
}
