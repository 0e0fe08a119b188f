/*
 * Shows the community directory: a search field over a list of search results and the communities
 * the user has joined. `CommunityDirectoryRoute` reads state from the view model, sends every user
 * action back to it through `onIntent`, and turns the view model's one-shot effects into
 * navigation callbacks. `CommunityDirectoryScreen` holds no state of its own and draws only what
 * `CommunityDirectoryState` contains. The privacy, devices and key-backup buttons skip the view
 * model and call their navigation callbacks directly, so those three destinations never pass
 * through an intent or effect.
 */
package com.garrevel.feature.community.directory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.core.model.Community
import com.garrevel.feature.community.R
import com.garrevel.feature.community.ui.isBenign
import com.garrevel.feature.community.ui.toUserMessage

/**
 * Stateful entry point. [onNavigateToCommunity] - open a community's rooms by
 * id; [onNavigateToCreate] - open the create-community flow;
 * [onNavigateToJoin] - the join-by-code destination.
 */
@Composable
fun CommunityDirectoryRoute(
    onNavigateToCommunity: (communityId: String) -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToJoin: () -> Unit,
    onNavigateToPrivacySettings: () -> Unit,
    onNavigateToDevices: () -> Unit,
    onNavigateToKeyBackup: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommunityDirectoryViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value triggers a
    // recomposition of the screen below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on the view model, so the effect collector starts once per view-model instance and
    // survives recompositions. It is cancelled when the route leaves composition and restarted if
    // a different instance is passed in.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is CommunityDirectoryEffect.NavigateToCommunity -> onNavigateToCommunity(effect.communityId)
                CommunityDirectoryEffect.NavigateToCreate -> onNavigateToCreate()
                CommunityDirectoryEffect.NavigateToJoin -> onNavigateToJoin()
            }
        }
    }
    // The screen gets `viewModel::onIntent` as its single event sink, so every search, click and
    // create action becomes an intent that the view model interprets.
    CommunityDirectoryScreen(
        state = state,
        onIntent = viewModel::onIntent,
        onNavigateToPrivacySettings = onNavigateToPrivacySettings,
        onNavigateToDevices = onNavigateToDevices,
        onNavigateToKeyBackup = onNavigateToKeyBackup,
        modifier = modifier,
    )
}

/**
 * Stateless presentation. Layout:
 *  - top bar with a Join entry action ([CommunityDirectoryIntent.JoinByLinkClicked])
 *  - a slug-search field ([CommunityDirectoryIntent.QueryChanged]), with an
 *    inline note below it when the search failed;
 *  - when a search has found something: a "Results" section;
 *  - the always-present "Your communities" section (each row opens the
 *    community feed; an explicit empty state when not yet in any);
 *  - a create-community FAB ([CommunityDirectoryIntent.CreateClicked]).
 * A search in flight shows a small progress indicator above the sections -
 * the joined list stays on screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommunityDirectoryScreen(
    state: CommunityDirectoryState,
    onIntent: (CommunityDirectoryIntent) -> Unit,
    onNavigateToPrivacySettings: () -> Unit,
    onNavigateToDevices: () -> Unit,
    onNavigateToKeyBackup: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The inner padding from the Scaffold is applied to the Column below, which keeps the search
    // field and lists out from under the top bar.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.community_directory_title)) },
                actions = {
                    TextButton(onClick = { onIntent(CommunityDirectoryIntent.JoinByLinkClicked) }) {
                        // This button only sends `JoinByLinkClicked`. Navigation to the join
                        // destination happens only when the view model answers with a
                        // `NavigateToJoin` effect, which the route's collector handles.
                        Text(text = stringResource(R.string.community_directory_join))
                    }
                    IconButton(onClick = onNavigateToPrivacySettings) {
                        Icon(imageVector = Icons.Filled.Lock, contentDescription = "Confidentialité")
                    }
                    IconButton(onClick = onNavigateToDevices) {
                        Icon(imageVector = Icons.Filled.Devices, contentDescription = "Appareils")
                    }
                    IconButton(onClick = onNavigateToKeyBackup) {
                        Icon(imageVector = Icons.Filled.Key, contentDescription = "Sauvegarde des clés")
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { onIntent(CommunityDirectoryIntent.CreateClicked) }) {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = stringResource(R.string.community_directory_create_content_desc),
                )
            }
        },
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            // The field has no local text state: it always shows `state.query`, and each keystroke
            // sends `QueryChanged`. Typed text therefore appears only after the view model puts
            // the new query into state. The keyboard's Search action sends `SubmitSearch`.
            OutlinedTextField(
                value = state.query,
                onValueChange = { onIntent(CommunityDirectoryIntent.QueryChanged(it)) },
                label = { Text(text = stringResource(R.string.community_directory_search_label)) },
                leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = { onIntent(CommunityDirectoryIntent.SubmitSearch) },
                ),
                trailingIcon = {
                    if (state.query.isNotEmpty()) {
                        // Clearing empties the query and the results.
                        IconButton(onClick = { onIntent(CommunityDirectoryIntent.ClearSearch) }) {
                            // The clear button takes priority over the spinner. For example, with
                            // query "abc" while a search runs, this button shows and the only
                            // progress cue is the larger indicator further down.
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = stringResource(R.string.community_directory_search_clear),
                            )
                        }
                    } else if (state.isSearching) {
                        // The spinner is sized at 18dp so it fits the text field's trailing-icon
                        // slot. It appears only when the query is empty and a search is running.
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        IconButton(onClick = { onIntent(CommunityDirectoryIntent.SubmitSearch) }) {
                            // This is the fallback case, reached when the query is empty and
                            // nothing is running. It sends `SubmitSearch`, the same intent as the
                            // keyboard's Search action.
                            Icon(
                                imageVector = Icons.Filled.Search,
                                contentDescription = stringResource(R.string.community_directory_search_submit),
                            )
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )

            // A small inline notice for a failed search. A benign error is a
            // neutral `onSurfaceVariant` line; any other failure keeps the
            // error colour.
            state.searchError?.let { error ->
                val message = error.toUserMessage()
                // `isBenign` only chooses the colour. The wording comes from `toUserMessage`
                // either way, so benign and real failures produce the same kind of one-line
                // notice.
                val noticeColor = if (error.isBenign()) {
                    MaterialTheme.colorScheme.onSurfaceVariant
                } else {
                    MaterialTheme.colorScheme.error
                }
                Text(
                    text = message,
                    color = noticeColor,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }

            // This indicator depends only on `isSearching` and ignores the query text, so it shows
            // even when the trailing slot has the clear button. It sits above the lists, so the
            // joined section stays visible while a search runs.
            if (state.isSearching) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }

            // The 88dp bottom padding leaves room under the last row, so it can be scrolled past
            // the floating create button instead of staying covered by it.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 88.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // With no results, this section is left out entirely. There is no "no results"
                // row, so a failed search is shown only by the `searchError` notice above.
                if (state.searchResults.isNotEmpty()) {
                    item(key = "header_results") {
                        SectionHeader(label = stringResource(R.string.community_directory_results_header))
                    }
                    // Keys carry a "result_" or "joined_" prefix, so a community that appears in
                    // both lists still gets two distinct keys. LazyColumn rejects a key used
                    // twice, so a repeated id within one list would still fail.
                    items(state.searchResults, key = { "result_${it.id}" }) { community ->
                        CommunityRow(
                            community = community,
                            onClick = { onIntent(CommunityDirectoryIntent.CommunityClicked(community.id)) },
                        )
                    }
                }

                // The joined header is always emitted, whether or not a search is active. This
                // keeps "Your communities" on screen under any results.
                item(key = "header_joined") {
                    SectionHeader(label = stringResource(R.string.community_directory_joined_header))
                }
                // An empty joined list gets one explanatory text row instead of no rows at all.
                if (state.joined.isEmpty()) {
                    item(key = "joined_empty") {
                        Text(
                            text = stringResource(R.string.community_directory_joined_empty),
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        )
                    }
                } else {
                    // Joined rows send the same `CommunityClicked` intent as result rows, so the
                    // view model decides where either kind of click leads.
                    items(state.joined, key = { "joined_${it.id}" }) { community ->
                        CommunityRow(
                            community = community,
                            onClick = { onIntent(CommunityDirectoryIntent.CommunityClicked(community.id)) },
                        )
                    }
                }
            }
        }
    }
}

/** A small section header row (primary-coloured label). */
@Composable
private fun SectionHeader(label: String) {
    // This header is used for both the results and the joined sections. It has no click handling.
    Text(
        text = label,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

/** One community row - the name headline, the slug/description supporting line. */
@Composable
private fun CommunityRow(community: Community, onClick: () -> Unit) {
    // The supporting line prefers the description and falls back to "@slug" when the description
    // is null or blank. For example, a description of "  " with slug "garden" displays "@garden".
    // The whole row is clickable and calls `onClick`.
    ListItem(
        headlineContent = { Text(text = community.name) },
        supportingContent = {
            val secondary = community.description?.takeIf { it.isNotBlank() } ?: "@${community.slug}"
            Text(text = secondary)
        },
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    )
}
