package com.garrevel.core.database.converter

import androidx.room.TypeConverter
import com.garrevel.core.model.CommunityVisibility
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.RoomType

/**
 * Converts the domain values that entities use into their persisted wire values.
 * Handles only single enum values and string lists.
 *
 * Enums use the wire value of [wire] and `fromWire`, separate from the member name, and string
 * lists are joined with [SEPARATOR]. An empty string reads as an empty list.
 */
class EsseTypeConverters {

    /**
     * Enums are stored by their wire value, not by the member name. Renaming a constant keeps
     * stored rows readable, but changing a wire value leaves existing rows holding the old one.
     */
    @TypeConverter
    fun messageStatusToWire(value: MessageStatus): String = value.wire

    @TypeConverter
    fun messageStatusFromWire(value: String): MessageStatus = MessageStatus.fromWire(value)

    @TypeConverter
    fun notifyLevelToWire(value: NotifyLevel): String = value.wire

    @TypeConverter
    fun notifyLevelFromWire(value: String): NotifyLevel = NotifyLevel.fromWire(value)

    @TypeConverter
    fun memberRoleToWire(value: MemberRole): String = value.wire

    @TypeConverter
    fun memberRoleFromWire(value: String): MemberRole = MemberRole.fromWire(value)

    @TypeConverter
    fun roomTypeToWire(value: RoomType): String = value.wire

    @TypeConverter
    fun roomTypeFromWire(value: String): RoomType = RoomType.fromWire(value)

    @TypeConverter
    fun communityVisibilityToWire(value: CommunityVisibility): String = value.wire

    @TypeConverter
    fun communityVisibilityFromWire(value: String): CommunityVisibility =
        CommunityVisibility.fromWire(value)

    @TypeConverter
    fun contributionScopeToWire(value: ContributionScope): String = value.wire

    @TypeConverter
    fun contributionScopeFromWire(value: String): ContributionScope =
        ContributionScope.fromWire(value)

    /**
     * An empty list becomes "", which reads back as an empty list.
     */
    @TypeConverter
    fun stringListToText(value: List<String>): String = value.joinToString(SEPARATOR)

    /**
     * A list holding a single empty string also writes "", so it reads back as an empty list
     * rather than [""].
     */
    @TypeConverter
    fun stringListFromText(value: String): List<String> =
        if (value.isEmpty()) emptyList() else value.split(SEPARATOR)

    private companion object {
        // List item separator: an item that contains this character does not survive a round trip.
        const val SEPARATOR = ","
    }
}
