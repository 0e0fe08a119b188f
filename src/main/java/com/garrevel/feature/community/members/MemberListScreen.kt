/*
 * Shows a community's members and lets the viewing user change a member's role, ban them or block
 * them. MemberListRoute collects the view model's state and one-off effects. It turns effects into
 * navigation or snackbars and passes the state and an intent callback to the stateless
 * MemberListScreen. The screen draws the rows and, when the state names a member, overlays an
 * actions sheet or a ban confirmation dialog. Every user action goes back as a MemberListIntent,
 * so the view model owns all state changes, while CommunityPermissions decides which role and ban
 * options the acting role may use.
 */
package com.garrevel.feature.community.members

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.MemberRole
import com.garrevel.feature.community.permission.CommunityPermissions
import com.garrevel.feature.moderation.block.BlockUserButton

// ── Stateful entry point ──────────────────────────────────────────────────────

@Composable
fun MemberListRoute(
    onNavigateToInvite: (communityId: String) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MemberListViewModel = hiltViewModel(),
) {
    // The state is collected only while the lifecycle is at least STARTED, so the screen
    // re-renders on each new MemberListState without collecting in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so one host survives recomposition; the effect collector below and the Scaffold
    // must share this same instance for messages to appear.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the view model, so collection restarts only for a different instance; showSnackbar
    // suspends, so later effects wait until the current message is gone.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is MemberListEffect.NavigateToInvite -> onNavigateToInvite(effect.communityId)
                is MemberListEffect.ShowMessage -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    MemberListScreen(
        state = state,
        snackbarHostState = snackbarHostState,
        onIntent = viewModel::onIntent,
        onNavigateBack = onNavigateBack,
        modifier = modifier,
    )
}

// ── Stateless content ────────────────────────────────────────────────────────

/**
 * TopAppBar, ModalBottomSheet and rememberModalBottomSheetState require opting in to the
 * experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberListScreen(
    state: MemberListState,
    snackbarHostState: SnackbarHostState,
    onIntent: (MemberListIntent) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { MemberListTitle() },
                navigationIcon = {
                    MemberListNavigationIcon(onNavigateBack)
                },
                actions = {
                    MemberListActions(state, onIntent)
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // userId is the item key, so each userId must be unique in state.members, because
            // LazyColumn rejects duplicate keys; the key also keeps row identity when the list
            // changes.
            items(items = state.members, key = { it.userId }) { member ->
                MemberListItem(member, state, onIntent)
            }
        }
    }

    // ── Member actions bottom sheet (role picker, ban entry and block) ──────────────
    val actionsUserId = state.actionsForUserId
    // The sheet needs both a member found for actionsForUserId and a known actor role; if either
    // is null nothing is shown, even though actionsForUserId stays set in the state.
    val actionsMember = actionsUserId?.let { state.memberOf(it) }
    val actorRole = state.currentUserRole
    if (actionsMember != null && actorRole != null) {
        // Created inside the condition, so each time the sheet reopens it gets a fresh state. Fully
        // expanded, so that every action can be scrolled to.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Dismissing only sends ActionsDismissed; the sheet closes once the view model clears
        // actionsForUserId, otherwise it stays on screen.
        ModalBottomSheet(
            onDismissRequest = { onIntent(MemberListIntent.ActionsDismissed) },
            sheetState = sheetState,
        ) {
            MemberActionsSheet(
                member = actionsMember,
                actorRole = actorRole,
                isMutating = state.isMutating,
                isCurrentUser = actionsMember.userId == state.currentUserId,
                onIntent = onIntent,
            )
        }
    }

    // ── Ban confirmation dialog ───────────────────────────────────────────────
    val banUserId = state.banConfirmationForUserId
    // The dialog depends only on banConfirmationForUserId, independently of the sheet, so the two
    // show together if the state sets both ids.
    if (banUserId != null) {
        // The confirm button sends the id captured at composition, so the ban targets the member
        // the dialog was opened for.
        AlertDialog(
            onDismissRequest = { onIntent(MemberListIntent.BanCancelled) },
            title = { MemberListBanTitle() },
            text = { MemberListBanText() },
            confirmButton = {
                TextButton(onClick = { onIntent(MemberListIntent.BanConfirmed(banUserId)) }) {
                    MemberListBanConfirmLabel()
                }
            },
            dismissButton = {
                TextButton(onClick = { onIntent(MemberListIntent.BanCancelled) }) {
                    MemberListBanDismissLabel()
                }
            },
        )
    }
}

// ── Private helpers ───────────────────────────────────────────────────────────

@Composable
private fun MemberListTitle() {
    Text("Membres")
}

@Composable
private fun MemberListNavigationIcon(onNavigateBack: () -> Unit) {
    IconButton(onClick = onNavigateBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
    }
}

/** The view model checks the right to invite and answers with a message when it is missing. */
@Composable
private fun MemberListActions(state: MemberListState, onIntent: (MemberListIntent) -> Unit) {
    IconButton(onClick = { onIntent(MemberListIntent.InviteClicked) }) {
        Icon(Icons.Filled.PersonAdd, contentDescription = "Inviter")
    }
}

@Composable
private fun MemberListItem(member: CommunityMember, state: MemberListState, onIntent: (MemberListIntent) -> Unit) {
    // Each row compares its own userId with currentUserId, so exactly the rows whose userId
    // matches it are marked as the viewer.
    MemberRow(
        member = member,
        isCurrentUser = member.userId == state.currentUserId,
        onClick = { onIntent(MemberListIntent.MemberClicked(member.userId)) },
    )
}

@Composable
private fun MemberListBanTitle() {
    Text("Bannir ce membre ?")
}

@Composable
private fun MemberListBanText() {
    Text("Il sera exclu de la communauté et ne pourra plus la rejoindre. La clé du salon sera renouvelée.")
}

@Composable
private fun MemberListBanConfirmLabel() {
    Text("Bannir", color = MaterialTheme.colorScheme.error)
}

@Composable
private fun MemberListBanDismissLabel() {
    Text("Annuler")
}

@Composable
private fun MemberListCurrentRoleMark() {
    Icon(Icons.Filled.Check, contentDescription = "Rôle actuel")
}

@Composable
private fun MemberListBanLabel() {
    Text("Bannir", color = MaterialTheme.colorScheme.error)
}

@Composable
internal fun MemberRow(
    member: CommunityMember,
    isCurrentUser: Boolean,
    onClick: () -> Unit,
) {
    // The userId serves as the display name, with " (vous)" appended on the viewer's own row, for
    // example "alice (vous)". The role chip uses the same onClick as the row, so tapping either
    // sends MemberClicked. A member with neither bannedAt nor mutedUntil gets empty supporting
    // content.
    ListItem(
        headlineContent = {
            Text(if (isCurrentUser) member.userId + " (vous)" else member.userId)
        },
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        supportingContent = {
            // Banned takes precedence over muted
            if (member.bannedAt != null) {
                Text("Banni", color = MaterialTheme.colorScheme.error)
            } else if (member.mutedUntil != null) {
                Text("Réduit au silence")
            }
        },
        trailingContent = {
            AssistChip(
                onClick = onClick,
                label = { Text(member.role.label()) },
            )
        },
    )
}

@Composable
private fun MemberActionsSheet(
    member: CommunityMember,
    actorRole: MemberRole,
    isMutating: Boolean,
    isCurrentUser: Boolean,
    onIntent: (MemberListIntent) -> Unit,
) {
    // Scrolls when the actions are taller than the screen.
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        Text(
            text = "Rôle",
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        // Roles are listed from highest rank to lowest. Each one is enabled only when no mutation
        // is pending and canAssignRole allows the actor to move the member from their current role
        // to it.
        MemberRole.entries.sortedByDescending { it.rank }.forEach { role ->
            val isEnabled = !isMutating &&
                CommunityPermissions.canAssignRole(actorRole, member.role, role)
            // Every role is shown, but only enabled roles other than the member's current one get
            // a click handler. The current role shows a check mark instead, so reselecting it
            // sends nothing.
            ListItem(
                headlineContent = { Text(role.label()) },
                trailingContent = if (role == member.role) { { MemberListCurrentRoleMark() } } else null,
                supportingContent = { Text(role.explanation()) },
                modifier = Modifier.fillMaxWidth().then(
                    if (isEnabled && role != member.role) {
                        Modifier.clickable {
                            onIntent(MemberListIntent.RoleSelected(member.userId, role))
                        }
                    } else {
                        Modifier
                    },
                ),
            )
        }
        HorizontalDivider()
        // Unlike the roles, the ban entry is left out entirely when not allowed or while a
        // mutation is pending. It only sends BanRequested; the actual ban goes through
        // BanConfirmed from the dialog once banConfirmationForUserId is set.
        if (CommunityPermissions.canBan(actorRole, member.role) && !isMutating) {
            ListItem(
                headlineContent = { MemberListBanLabel() },
                modifier = Modifier.fillMaxWidth().clickable {
                    onIntent(MemberListIntent.BanRequested(member.userId))
                },
            )
        }
        // Blocking is personal: offered for every member but oneself, under the name the list shows.
        if (!isCurrentUser) {
            BlockUserButton(
                userId = member.userId,
                displayName = member.userId,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
    }
}

/**
 * The exhaustive when forces every new MemberRole to get a label here. It is internal because row
 * chips and the sheet share these labels.
 */
internal fun MemberRole.label(): String = when (this) {
    MemberRole.OWNER -> "Propriétaire"
    MemberRole.ADMIN -> "Administrateur"
    MemberRole.MODERATOR -> "Modérateur"
    MemberRole.MEMBER -> "Membre"
}

/**
 * This is the one-line description shown under each role in the sheet's role picker; it describes
 * the role and does not check any permission.
 */
private fun MemberRole.explanation(): String = when (this) {
    MemberRole.OWNER -> "Tous les droits, y compris supprimer la communauté."
    MemberRole.ADMIN -> "Gère les rôles, les salons, bannit."
    MemberRole.MODERATOR -> "Bannit et supprime les messages."
    MemberRole.MEMBER -> "Écrit dans les salons."
}
