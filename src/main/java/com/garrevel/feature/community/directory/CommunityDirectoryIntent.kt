/*
 * User actions on the community directory. They cover editing, submitting or clearing a search,
 * opening a listed community by id, and starting to create or join by link.
 */
package com.garrevel.feature.community.directory

sealed interface CommunityDirectoryIntent {
    data class QueryChanged(val query: String) : CommunityDirectoryIntent
    data object SubmitSearch : CommunityDirectoryIntent
    data object ClearSearch : CommunityDirectoryIntent
    data class CommunityClicked(val communityId: String) : CommunityDirectoryIntent
    data object CreateClicked : CommunityDirectoryIntent
    data object JoinByLinkClicked : CommunityDirectoryIntent
}
