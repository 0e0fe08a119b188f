/*
 * Shows one chat room and turns every gesture into a call on its view model. RoomRoute gets the
 * Hilt view model, collects its state with lifecycle awareness, plays its one-shot effects
 * (scrolling, snackbars) and passes everything to the stateless RoomScreen, which reads only
 * RoomState and emits RoomIntent values through onIntent. The message list, the typing line, the
 * reply or edit banner and the composer all render from that one state. The actions menu is
 * expanded only for the row whose id equals selectedMessageId. Reporting stores a payload in
 * ReportHandoff under the message id before navigating with that same id.
 */
package com.garrevel.feature.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.feature.chat.components.MessageBubble
import com.garrevel.navigation.ReportHandoff
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/** Réactions proposées dans le menu d'un message. */
private val QUICK_REACTIONS = listOf("👍", "❤️", "😂", "😮", "😢")

/**
 * Écran d'une room : route Hilt (le `roomId` vient des arguments de navigation) + écran contrôlé.
 * « Signaler » confie le message à [ReportHandoff] puis ouvre le signalement par son id.
 */
@Composable
fun RoomRoute(onNavigateBack: () -> Unit, onNavigateToReport: (messageId: String) -> Unit) {
    // Scoped to the current navigation entry, so the same instance survives recomposition and
    // configuration change and is shared by the effect collector and the callbacks below.
    val viewModel: RoomViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED, and each new RoomState recomposes
    // the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so one host outlives recompositions: the effect collector writes to it and the
    // Scaffold displays it.
    val snackbarHostState = remember { SnackbarHostState() }
    // Created here rather than inside RoomScreen so the effect collector can scroll the same list
    // that RoomScreen lays out and watches for read positions.
    val listState = rememberLazyListState()

    // Keyed on the view model, so effects are collected once for this instance. The list is drawn
    // in reverse layout, so item 0 (the newest message) sits at the bottom.
    LaunchedEffect(viewModel) {
        // Effects are handled one at a time: showSnackbar suspends until the snackbar goes away,
        // so a scroll effect queued behind it waits until then.
        viewModel.effects.collect { effect ->
            when (effect) {
                RoomEffect.ScrollToBottom -> listState.animateScrollToItem(0)
                is RoomEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
                // Fixed confirmation text, because this effect carries no message of its own.
                RoomEffect.SessionKeyRequestSent ->
                    snackbarHostState.showSnackbar("Clé de session redemandée aux autres appareils.")
            }
        }
    }

    // The report callback first clears the selection so the menu closes. It then builds a
    // PlaintextMessage from the displayed row (body, reply target id, creation time) and offers it
    // to ReportHandoff keyed by message.id before calling onNavigateToReport with that id, so the
    // payload is already stored when the report destination opens. state.roomId is read at click
    // time.
    RoomScreen(
        state = state,
        listState = listState,
        snackbarHostState = snackbarHostState,
        onIntent = viewModel::onIntent,
        onNavigateBack = onNavigateBack,
        onReport = { message ->
            viewModel.onIntent(RoomIntent.MessageSelected(null))
            // The franking nonce is not kept with the local row: the report reads it from the server's row.
            val plaintext = PlaintextMessage(
                body = message.body,
                replyToId = message.replyTo?.messageId,
                frankingNonce = ByteArray(0),
                sentAtClient = message.createdAt,
            )
            ReportHandoff.offer(
                message.id,
                ReportHandoff.Payload(state.roomId, null, message.senderId, message.senderDisplayName, plaintext),
            )
            onNavigateToReport(message.id)
        },
    )
}

/**
 * Fil des messages (le plus récent en bas), indicateur de saisie, bandeau de réponse ou
 * d'édition et composeur. Un appui long sur une bulle ouvre son menu d'actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomScreen(
    state: RoomState,
    listState: LazyListState,
    snackbarHostState: SnackbarHostState,
    onIntent: (RoomIntent) -> Unit,
    onNavigateBack: () -> Unit,
    onReport: (MessageUi) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The highest seq among the visible rows is reported as read; the view model drops pending
    // (negative) and non-increasing values.
    val messages by rememberUpdatedState(state.messages)
    // Both the list and the callback go through rememberUpdatedState, so the long-lived collector
    // below always sees the latest values without the effect restarting on every new state.
    val currentOnIntent by rememberUpdatedState(onIntent)
    // Keyed only on listState, so the collector starts once and restarts only if a different list
    // state is passed in.
    LaunchedEffect(listState) {
        // snapshotFlow reruns this block whenever the layout info or the message list changes.
        // Visible item indices are positions in state.messages because the list has no other
        // items, and getOrNull skips an index past the end when the list has just shrunk.
        // maxOrNull gives null when nothing is visible, which filterNotNull drops, and
        // distinctUntilChanged stops repeats while scrolling. Example: indices 0 to 3 holding seqs
        // 42, 41, 40, 39 send MarkedRead(42) once; scrolling up to show seqs 40 to 37 then sends
        // 40.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.mapNotNull { messages.getOrNull(it.index)?.seq }.maxOrNull()
        }.filterNotNull().distinctUntilChanged().collect { currentOnIntent(RoomIntent.MarkedRead(it)) }
    }

    // The Scaffold passes innerPadding for the top bar, and the body column applies it before
    // laying out the list.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // A blank room name falls back to "Salon"; both the name and the topic are
                        // cut to one line with an ellipsis.
                        Text(state.roomName.ifBlank { "Salon" }, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // The topic line is added only when roomTopic is non-null.
                        state.roomTopic?.let {
                            Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // No item keys: the mapper may yield two rows with the same id, which keys would reject.
            LazyColumn(
                state = listState,
                reverseLayout = true,
                contentPadding = PaddingValues(vertical = 8.dp),
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) {
                // Each row is wrapped in a Box so that its DropdownMenu anchors to that bubble.
                items(state.messages) { message ->
                    Box {
                        // The bubble hands ids back through its callbacks, and each one is wrapped
                        // in the matching intent. A long press selects the message, and that
                        // selection opens the menu below.
                        MessageBubble(
                            message = message,
                            onLongPress = { onIntent(RoomIntent.MessageSelected(it)) },
                            onRetry = { onIntent(RoomIntent.RetryClicked(it)) },
                            onRequestSessionKey = { onIntent(RoomIntent.SessionKeyRequested(it)) },
                            onReactionClick = { id, emoji -> onIntent(RoomIntent.ReactionToggled(id, emoji)) },
                        )
                        // Composed for every row but expanded only where message.id equals
                        // state.selectedMessageId.
                        MessageActionsMenu(
                            message = message,
                            expanded = message.id == state.selectedMessageId,
                            onIntent = onIntent,
                            onReport = onReport,
                        )
                    }
                }
            }
            // The typing line is left out entirely while nobody is typing, so it takes no space.
            if (state.typing.isNotEmpty()) {
                // joinToString separates names with ", ", and a blank display name becomes
                // "Quelqu'un". With one typist named X and one with a blank name, the line reads
                // "X, Quelqu'un écrivent…".
                val names = state.typing.joinToString { it.displayName.ifBlank { "Quelqu'un" } }
                // The verb is singular only for exactly one typist.
                Text(
                    text = if (state.typing.size == 1) "$names écrit…" else "$names écrivent…",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                )
            }
            // Exhaustive over ComposerMode. Idle adds no banner. Replying previews the target's
            // body, or a placeholder when that body is null. Editing previews the original text.
            // In both banners the close button sends ComposerModeCleared.
            when (val mode = state.composerMode) {
                ComposerMode.Idle -> Unit
                is ComposerMode.Replying -> ComposerBanner(
                    title = "Réponse à ${mode.target.senderDisplayName}",
                    preview = mode.target.body ?: "Message non déchiffrable",
                    onClear = { onIntent(RoomIntent.ComposerModeCleared) },
                )
                is ComposerMode.Editing -> ComposerBanner(
                    title = "Modification du message",
                    preview = mode.originalBody,
                    onClear = { onIntent(RoomIntent.ComposerModeCleared) },
                )
            }
            // The composer row: the text field takes all the width the send button leaves.
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A controlled field: it shows state.composerText and sends each keystroke as
                // ComposerTextChanged, so the text changes only once the view model updates the
                // state.
                OutlinedTextField(
                    value = state.composerText,
                    onValueChange = { onIntent(RoomIntent.ComposerTextChanged(it)) },
                    placeholder = { Text("Message") },
                    maxLines = 5,
                    modifier = Modifier.weight(1f),
                )
                // Enabled from state.canSend. The same button also saves an edit; only its
                // accessibility label changes with the mode.
                IconButton(onClick = { onIntent(RoomIntent.SendClicked) }, enabled = state.canSend) {
                    Icon(
                        Icons.AutoMirrored.Filled.Send,
                        contentDescription = if (state.composerMode is ComposerMode.Editing) "Enregistrer" else "Envoyer",
                    )
                }
            }
        }
    }
}

/** Bandeau au-dessus du composeur, en mode réponse ou édition ; la croix revient au mode normal. */
@Composable
private fun ComposerBanner(title: String, preview: String, onClear: () -> Unit) {
    // Tinted with surfaceVariant, with start padding only, because the trailing icon button brings
    // its own touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the texts the remaining width, so the close button stays at the end
        // even with a long preview.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(preview, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = onClear) {
            Icon(Icons.Filled.Close, contentDescription = "Annuler")
        }
    }
}

/**
 * Actions du message sélectionné. Réponse, édition, réaction et suppression effacent elles-mêmes la
 * sélection ; le renvoi la ferme explicitement.
 */
@Composable
private fun MessageActionsMenu(
    message: MessageUi,
    expanded: Boolean,
    onIntent: (RoomIntent) -> Unit,
    onReport: (MessageUi) -> Unit,
) {
    // Visibility comes from state, so a dismissal (a tap outside or back) has to send
    // MessageSelected(null) for the menu to close.
    DropdownMenu(expanded = expanded, onDismissRequest = { onIntent(RoomIntent.MessageSelected(null)) }) {
        // Deleted messages offer neither quick reactions nor a reply.
        if (!message.isDeleted) {
            Row(modifier = Modifier.padding(horizontal = 8.dp)) {
                // Each quick reaction sends the same ReactionToggled(id, emoji) as tapping a chip
                // under the bubble.
                QUICK_REACTIONS.forEach { emoji ->
                    TextButton(onClick = { onIntent(RoomIntent.ReactionToggled(message.id, emoji)) }) { Text(emoji) }
                }
            }
            DropdownMenuItem(text = { Text("Répondre") }, onClick = { onIntent(RoomIntent.ReplyRequested(message.id)) })
        }
        // Editing is offered only for your own messages whose body is non-null.
        if (message.isOutgoing && message.body != null) {
            DropdownMenuItem(text = { Text("Modifier") }, onClick = { onIntent(RoomIntent.EditRequested(message.id)) })
        }
        // Delete for everyone is offered only for your own messages that are not already deleted.
        if (message.isOutgoing && !message.isDeleted) {
            DropdownMenuItem(
                text = { Text("Supprimer pour tout le monde") },
                onClick = { onIntent(RoomIntent.DeleteRequested(message.id)) },
            )
        }
        // Retry is addressed by clientMsgId, unlike the other actions, which use id.
        if (message.isRetryable) {
            DropdownMenuItem(
                text = { Text("Renvoyer") },
                onClick = {
                    onIntent(RoomIntent.RetryClicked(message.clientMsgId))
                    onIntent(RoomIntent.MessageSelected(null))
                },
            )
        }
        // Reporting is offered only for other people's messages with a non-null body, since
        // onReport copies that body into the report payload.
        if (!message.isOutgoing && message.body != null) {
            DropdownMenuItem(text = { Text("Signaler") }, onClick = { onReport(message) })
        }
    }
}
