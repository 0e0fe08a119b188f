/*
 * Maps each room type to its serialized string and back. fromWire throws IllegalArgumentException
 * on an unknown string, while fromWireOrNull returns null instead. Both match exactly and are
 * case-sensitive.
 */
package com.garrevel.core.model

/**
 * Type de salon ; [wire] est sa forme sérialisée.
 */
enum class RoomType(val wire: String) {
    TEXT("text"),
    ANNOUNCEMENT("announcement"),
    DM("dm");

    companion object {
        fun fromWire(value: String): RoomType =
            entries.firstOrNull { it.wire == value }
                ?: throw IllegalArgumentException("room_type inconnu : $value")

        fun fromWireOrNull(value: String): RoomType? = entries.firstOrNull { it.wire == value }
    }
}
