package com.garrevel.core.model

/**
 * Visibilité d'une communauté. [wire] est la valeur sérialisée
 * (`private`/`invite_only`/`listed`), jamais le nom d'enum.
 */
enum class CommunityVisibility(val wire: String) {
    /**
     * fromWire matches these strings exactly, so changing one makes values serialized with the old
     * string unknown.
     */
    PRIVATE("private"),
    INVITE_ONLY("invite_only"),
    LISTED("listed");

    /**
     * Lookups are case-sensitive: "LISTED" or the enum name is unknown.
     */
    companion object {
        /** Lève [IllegalArgumentException] si la valeur est inconnue. */
        fun fromWire(value: String): CommunityVisibility =
            entries.firstOrNull { it.wire == value }
                ?: throw IllegalArgumentException("community_visibility inconnue : $value")

        /** Renvoie null si la valeur est inconnue. */
        fun fromWireOrNull(value: String): CommunityVisibility? =
            entries.firstOrNull { it.wire == value }
    }
}
