/*
 * Lets a member generate an invite link and pass it on. CreateInviteRoute collects the view
 * model's state and plays its one-shot effects on the platform: copying the link to the clipboard,
 * opening the system share chooser, or showing a snackbar. CreateInviteScreen is stateless: the
 * validity and usage-limit chips, the Generate button and the error's Fermer button each send a
 * CreateInviteIntent, and the screen redraws from the new state. Once state.invite is set, the
 * link block appears below and gets the same onIntent, so its actions also go through the view
 * model.
 */
package com.garrevel.feature.community.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.community.ui.toUserMessage

/** Creates an invite link for the community in the route, then copies or shares it. */
@Composable
fun CreateInviteRoute(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreateInviteViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so one host survives recomposition; the effect collector writes to it and the
    // Scaffold shows it.
    val snackbarHostState = remember { SnackbarHostState() }
    // Read during composition, because a CompositionLocal can't be read inside the effect's
    // coroutine; the effect uses this captured context.
    val context = LocalContext.current

    // Keyed on the view model, so one collector runs per instance. showSnackbar suspends, so a
    // later effect waits until the current snackbar ends.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is CreateInviteEffect.CopyToClipboard -> {
                    // getSystemService can return null, and the safe call then skips setting the
                    // clip. The ClipData label is "Lien d'invitation" and its text is the link.
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText("Lien d'invitation", effect.link))
                    snackbarHostState.showSnackbar("Lien copié.")
                }
                is CreateInviteEffect.ShareText -> context.startActivity(
                    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, effect.link), null),
                )
                is CreateInviteEffect.ShowMessage -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // The screen gets only viewModel::onIntent, never the view model itself.
    CreateInviteScreen(
        state = state,
        snackbarHostState = snackbarHostState,
        onIntent = viewModel::onIntent,
        onNavigateBack = onNavigateBack,
        modifier = modifier,
    )
}

/**
 * A stateless form: every choice is read from state, and every change goes out as an intent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateInviteScreen(
    state: CreateInviteState,
    snackbarHostState: SnackbarHostState,
    onIntent: (CreateInviteIntent) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Inviter") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text("Validité", style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per InviteValidity entry, in declaration order. A chip is selected when
                // its value equals state.validity.
                InviteValidity.entries.forEach { validity ->
                    FilterChip(
                        selected = state.validity == validity,
                        onClick = { onIntent(CreateInviteIntent.ValidityChanged(validity)) },
                        label = { Text(validity.label) },
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            Text("Utilisations", style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The same pattern for the usage limit, driven by the InviteUsageLimit entries and
                // state.usageLimit.
                InviteUsageLimit.entries.forEach { limit ->
                    FilterChip(
                        selected = state.usageLimit == limit,
                        onClick = { onIntent(CreateInviteIntent.UsageLimitChanged(limit)) },
                        label = { Text(limit.label) },
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // Disabled while state.isCreating is true, so Generate can't be sent again during a
            // request.
            Button(
                onClick = { onIntent(CreateInviteIntent.Generate) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isCreating,
            ) {
                Text("Générer le lien")
            }
            // The error row appears only while state.error is set; toUserMessage turns the error
            // into the displayed text, which takes the remaining width.
            state.error?.let { error ->
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = error.toUserMessage(),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.weight(1f),
                    )
                    // Sends ErrorDismissed; the row goes away once the state's error is cleared.
                    TextButton(onClick = { onIntent(CreateInviteIntent.ErrorDismissed) }) {
                        Text("Fermer")
                    }
                }
            }
            // The link block shows only once an invite exists. Content() is called with the
            // InviteLinkContent built from that invite and onIntent as its receiver.
            state.invite?.let { invite ->
                Spacer(Modifier.height(16.dp))
                with(InviteLinkContent(invite, onIntent)) { Content() }
            }
        }
    }
}
