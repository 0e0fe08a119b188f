/*
 * Snapshot of the directory screen: joined communities, the current query and its search results,
 * whether a search is running, and any search failure.
 */
package com.garrevel.feature.community.directory

import com.garrevel.core.model.Community
import com.garrevel.core.model.EsseError

data class CommunityDirectoryState(
    val joined: List<Community> = emptyList(),
    val query: String = "",
    val searchResults: List<Community> = emptyList(),
    val isSearching: Boolean = false,
    val searchError: EsseError? = null,
)
