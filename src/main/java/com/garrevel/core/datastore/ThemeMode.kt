package com.garrevel.core.datastore

/** Mode de thème choisi par l'utilisateur. */
enum class ThemeMode(val wire: String) {
    /**
     * Wire strings are compared exactly, case included.
     */
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    companion object {
        /** Parse tolérant : retourne null pour une valeur inconnue. */
        fun fromWireOrNull(value: String): ThemeMode? = entries.firstOrNull { it.wire == value }

        /**
         * Throws IllegalArgumentException for an unknown value.
         */
        fun fromWire(value: String): ThemeMode =
            requireNotNull(fromWireOrNull(value)) { "ThemeMode inconnu : $value" }
    }
}
