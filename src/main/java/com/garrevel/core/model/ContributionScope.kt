/*
 * Maps each contribution scope to its wire string and back; both lookups scan the entries in
 * declaration order and need an exact, case-sensitive match.
 */
package com.garrevel.core.model

/** Types de contributions, identifiés par leur valeur [wire]. */
enum class ContributionScope(val wire: String) {
    METRICS("metrics"),

    FEDERATED("federated"),

    CORPUS("corpus"),

    VOICE("voice");

    companion object {
        /**
         * An unknown value such as "Metrics" throws IllegalArgumentException, while fromWireOrNull
         * returns null for the same input.
         */
        fun fromWire(value: String): ContributionScope =
            entries.firstOrNull { it.wire == value }
                ?: throw IllegalArgumentException("contribution_scope inconnu : $value")

        fun fromWireOrNull(value: String): ContributionScope? = entries.firstOrNull { it.wire == value }
    }
}
