/*
 * Renders a community's room list from `CommunityRoomsState`. `CommunityRoomsRoute` collects the
 * view model's state and wires its name and create calls into the stateless
 * `CommunityRoomsScreen`, while navigation goes out through the caller's callbacks. The members
 * and moderation lambdas read `viewModel.communityId` at click time. The screen uses
 * `state.currentUserRole` to decide whether to show the moderation button
 * (`canDeleteOthersMessage`) and the create-room row (`canManageRooms`). Both stay hidden while
 * that role is null. A failed creation shows its error above the list.
 */
package com.garrevel.feature.community.rooms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.community.permission.CommunityPermissions
import com.garrevel.feature.community.ui.toUserMessage

/**
 * The rooms of a community: each opens its room; the top bar leads to the members and, for
 * moderators and above, to the moderation queue; admins and above create rooms.
 */
@Composable
fun CommunityRoomsRoute(
    onNavigateToRoom: (roomId: String) -> Unit,
    onNavigateToMembers: (communityId: String) -> Unit,
    onNavigateToModeration: (communityId: String) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommunityRoomsViewModel = hiltViewModel(),
) {
    // The first value is the default state, with no rooms, an empty name and a null role. The
    // role-gated controls therefore appear only after the view model's role collector emits.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Room clicks pass the room id straight to the caller. The members and moderation callbacks
    // add the community id that the view model read from its saved state.
    CommunityRoomsScreen(
        state = state,
        onNewRoomNameChanged = viewModel::onNewRoomNameChanged,
        onCreateRoom = viewModel::createRoom,
        onRoomClicked = onNavigateToRoom,
        onMembersClicked = { onNavigateToMembers(viewModel.communityId) },
        onModerationClicked = { onNavigateToModeration(viewModel.communityId) },
        onNavigateBack = onNavigateBack,
        modifier = modifier,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommunityRoomsScreen(
    state: CommunityRoomsState,
    onNewRoomNameChanged: (String) -> Unit,
    onCreateRoom: () -> Unit,
    onRoomClicked: (roomId: String) -> Unit,
    onMembersClicked: () -> Unit,
    onModerationClicked: () -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null when no role has been computed yet, or when the current user has no unbanned membership
    // in this community.
    val role = state.currentUserRole
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(state.communityName) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
                actions = {
                    IconButton(onClick = onMembersClicked) {
                        // The members entry has no permission check and is shown to every user.
                        Icon(Icons.Filled.Group, contentDescription = "Membres")
                    }
                    if (role != null && CommunityPermissions.canDeleteOthersMessage(role)) {
                        // Shown only when a role is known and `canDeleteOthersMessage` allows it
                        // for that role.
                        IconButton(onClick = onModerationClicked) {
                            Icon(Icons.Filled.Shield, contentDescription = "Modération")
                        }
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            // The create-room row is composed only for roles that `canManageRooms` accepts.
            // Everyone else sees just the list.
            if (role != null && CommunityPermissions.canManageRooms(role)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The field takes all the width the button leaves. Every keystroke goes to the
                    // view model, which also clears any shown error.
                    OutlinedTextField(
                        value = state.newRoomName,
                        onValueChange = onNewRoomNameChanged,
                        label = { Text("Nouveau salon") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    // Disabled while a creation runs or the name is blank. For example, "   " is
                    // blank and keeps the button off. The view model trims again, so " Général "
                    // is created as "Général".
                    Button(onClick = onCreateRoom, enabled = !state.isCreating && state.newRoomName.isNotBlank()) {
                        Text("Créer")
                    }
                }
            }
            // The error stays until the name is edited or a new creation starts, because both
            // reset `error` to null.
            state.error?.let { error ->
                Text(
                    text = error.toUserMessage(),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            // The empty notice also shows before the rooms flow first emits, since the default
            // list is empty. The `LazyColumn` below still composes, with no items.
            if (state.rooms.isEmpty()) {
                Text(
                    text = "Aucun salon pour le moment.",
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(16.dp),
                )
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keyed by room id so rows keep their identity across updates. Two rooms with the
                // same id would make `LazyColumn` throw.
                items(state.rooms, key = { it.id }) { room ->
                    ListItem(
                        headlineContent = { Text("# " + room.name.orEmpty()) },
                        supportingContent = room.topic?.let { topic -> { Text(topic) } },
                        modifier = Modifier.fillMaxWidth().clickable { onRoomClicked(room.id) },
                    )
                }
            }
        }
    }
}
