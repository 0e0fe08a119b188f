/*
 * User actions on the member list: select a member, change a role, ban, invite, and dismiss
 * actions or errors.
 */
package com.garrevel.feature.community.members

import com.garrevel.core.model.MemberRole

sealed interface MemberListIntent {
    data class MemberClicked(val userId: String) : MemberListIntent
    data class RoleSelected(val userId: String, val role: MemberRole) : MemberListIntent
    /**
     * A ban takes effect only after BanConfirmed and can be called off by BanCancelled.
     */
    data class BanRequested(val userId: String) : MemberListIntent
    data object ActionsDismissed : MemberListIntent
    data class BanConfirmed(val userId: String) : MemberListIntent
    data object BanCancelled : MemberListIntent
    data object InviteClicked : MemberListIntent
    data object ErrorDismissed : MemberListIntent
}
