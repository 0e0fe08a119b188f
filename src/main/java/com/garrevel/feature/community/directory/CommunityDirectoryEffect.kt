/*
 * One-shot navigation requests from the community directory: open a community by id, start
 * creating one, or join by link.
 */
package com.garrevel.feature.community.directory

sealed interface CommunityDirectoryEffect {
    data class NavigateToCommunity(val communityId: String) : CommunityDirectoryEffect
    data object NavigateToCreate : CommunityDirectoryEffect
    data object NavigateToJoin : CommunityDirectoryEffect
}
