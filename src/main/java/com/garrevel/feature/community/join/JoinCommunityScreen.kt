/*
 * Lets the user join a community by pasting an invite. JoinCommunityRoute collects the view
 * model's state, shows ShowMessage effects as snackbars and forwards the community id from Joined
 * to onJoined, so navigation is left to the caller. JoinCommunityScreen is stateless: typing sends
 * CodeChanged, the keyboard's Go key and the Rejoindre button both send Submit, and the error
 * row's Fermer sends ErrorDismissed. While state.isJoining is true, the field is disabled and the
 * button shows a small spinner before its label.
 */
package com.garrevel.feature.community.join

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.community.ui.toUserMessage

/**
 * Écran « Rejoindre une communauté » par code ou lien d'invitation : route Hilt + écran contrôlé.
 */
@Composable
fun JoinCommunityRoute(
    onJoined: (communityId: String) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: JoinCommunityViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each state change recomposes the
    // screen below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so one host survives recomposition; it is shared by the effect collector and the
    // Scaffold.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the view model, so effects are collected once for this instance.
    LaunchedEffect(viewModel) {
        // Effects are handled in order. showSnackbar suspends until the snackbar ends, so a Joined
        // effect queued behind it waits until then.
        viewModel.effects.collect { effect ->
            when (effect) {
                is JoinCommunityEffect.Joined -> onJoined(effect.communityId)
                is JoinCommunityEffect.ShowMessage -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // viewModel::onIntent is the only path from the screen back to the view model.
    JoinCommunityScreen(
        state = state,
        snackbarHostState = snackbarHostState,
        onIntent = viewModel::onIntent,
        onNavigateBack = onNavigateBack,
        modifier = modifier,
    )
}

/**
 * TopAppBar requires opting in to the experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinCommunityScreen(
    state: JoinCommunityState,
    snackbarHostState: SnackbarHostState,
    onIntent: (JoinCommunityIntent) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Rejoindre une communauté") },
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
            // A controlled field: it shows state.code and sends each edit as CodeChanged. It is
            // marked as an error whenever state.error is set, and it is disabled while joining so
            // the code can't change mid-request. The Go key sends Submit directly; only the button
            // below is gated by canSubmit.
            OutlinedTextField(
                value = state.code,
                onValueChange = { onIntent(JoinCommunityIntent.CodeChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Code ou lien d'invitation") },
                supportingText = { Text("Collez le lien reçu ou saisissez le code.") },
                isError = state.error != null,
                enabled = !state.isJoining,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                keyboardActions = KeyboardActions(onGo = { onIntent(JoinCommunityIntent.Submit) }),
            )
            // The error row appears only while state.error is non-null. The text takes the
            // remaining width, so Fermer stays at the end.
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
                    TextButton(onClick = { onIntent(JoinCommunityIntent.ErrorDismissed) }) {
                        Text("Fermer")
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            // Enabled only while state.canSubmit is true.
            Button(
                onClick = { onIntent(JoinCommunityIntent.Submit) },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.canSubmit,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // While joining, an 18 dp spinner and an 8 dp gap come before the label inside
                    // the button.
                    if (state.isJoining) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                    }
                    Text("Rejoindre")
                }
            }
        }
    }
}
