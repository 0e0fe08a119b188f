package com.garrevel.feature.community.members

import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.MemberRole

/** Immutable presentation state for the community member list. */
data class MemberListState(
    val communityId: String = "",
    val members: List<CommunityMember> = emptyList(),
    val currentUserId: String? = null,
    val currentUserRole: MemberRole? = null,
    /** Non-null while the action sheet is open for that user id. */
    val actionsForUserId: String? = null,
    /** Non-null while the ban-confirmation dialog is open for that user id. */
    val banConfirmationForUserId: String? = null,
    val isMutating: Boolean = false,
    val error: EsseError? = null,
) {
    /** A `member` row for [userId], when the roster carries one. */
    fun memberOf(userId: String): CommunityMember? = members.firstOrNull { it.userId == userId }

    /** How many other members (not the viewer) are owners. */
    val otherOwnerCount: Int
        get() = members.count { it.role == MemberRole.OWNER && it.userId != currentUserId }
}
