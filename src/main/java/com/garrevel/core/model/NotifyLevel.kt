/*
 * Maps each notification preference to its wire string; fromWire throws IllegalArgumentException
 * on an unknown string, while fromWireOrNull returns null instead.
 */
package com.garrevel.core.model

/** Préférence de notification. */
enum class NotifyLevel(val wire: String) {
    ALL("all"),
    MENTIONS("mentions"),
    NONE("none");

    companion object {
        fun fromWire(value: String): NotifyLevel =
            entries.firstOrNull { it.wire == value }
                ?: throw IllegalArgumentException("notify_level inconnu : $value")

        fun fromWireOrNull(value: String): NotifyLevel? = entries.firstOrNull { it.wire == value }
    }
}
