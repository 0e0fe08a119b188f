package com.garrevel.core.model

/**
 * Rôle d'un membre dans une communauté, ordonné.
 *
 * Hiérarchie stricte : OWNER > ADMIN > MODERATOR > MEMBER. [wire] est la valeur
 * sérialisée (snake_case).
 */
enum class MemberRole(val wire: String, val rank: Int) {
    /**
     * Ordering comes from rank, not declaration order: ADMIN.atLeast(MODERATOR) is true because 3
     * >= 2.
     */
    OWNER("owner", 4),
    ADMIN("admin", 3),
    MODERATOR("moderator", 2),
    MEMBER("member", 1);

    /** Vrai si ce rôle a un niveau au moins égal à [required]. */
    fun atLeast(required: MemberRole): Boolean = rank >= required.rank

    /**
     * Wire lookup is exact and case-sensitive; fromWire throws on unknown values.
     */
    companion object {
        /** Retrouve un rôle depuis sa valeur wire. */
        fun fromWire(value: String): MemberRole =
            entries.firstOrNull { it.wire == value }
                ?: throw IllegalArgumentException("member_role inconnu : $value")

        /** Variante tolérante : renvoie null si la valeur est inconnue. */
        fun fromWireOrNull(value: String): MemberRole? = entries.firstOrNull { it.wire == value }
    }
}
