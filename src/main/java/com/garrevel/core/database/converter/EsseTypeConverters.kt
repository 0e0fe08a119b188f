package com.garrevel.core.database.converter

import androidx.room.TypeConverter
import com.garrevel.core.model.CommunityVisibility
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.RoomType

/**
 * 엔티티가 쓰는 도메인 값을 영속 와이어 값으로 변환한다.
 * 단일 enum 값과 문자열 리스트만 다룬다.
 *
 * enum은 [wire]·`fromWire`로 멤버 이름과 분리된 와이어 값을 쓰고, 문자열 리스트는 [SEPARATOR]로
 * 이어 붙인다. 빈 문자열은 빈 목록으로 읽는다.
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
        // 리스트 항목 구분자 — 항목이 이 문자를 품으면 왕복이 보존되지 않는다.
        const val SEPARATOR = ","
    }
}
