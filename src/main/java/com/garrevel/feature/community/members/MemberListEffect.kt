/*
 * One-time member list events: open the invite screen, or show text.
 */
package com.garrevel.feature.community.members

sealed interface MemberListEffect {
    data class NavigateToInvite(val communityId: String) : MemberListEffect
    data class ShowMessage(val message: String) : MemberListEffect
}
