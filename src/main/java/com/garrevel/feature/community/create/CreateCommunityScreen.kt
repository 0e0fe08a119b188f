/*
 * Builds the community creation form in Compose as two layers: a route that connects a Hilt view
 * model, and a screen that only renders what it is given. The route collects the view model's
 * state and passes it down. Every edit, visibility choice or submit goes back up as a
 * CreateCommunityIntent through onIntent, so the screen keeps no form state of its own. One-shot
 * effects from the view model run in a LaunchedEffect: a created community calls the navigation
 * callback with its id, and a message appears in the snackbar host that the screen's Scaffold
 * displays.
 */
package com.garrevel.feature.community.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.core.model.CommunityVisibility

/**
 * Écran de création d'une communauté : route Hilt + écran contrôlé.
 */
@Composable
fun CreateCommunityRoute(
    onCommunityCreated: (String) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreateCommunityViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates are not collected while the route is
    // below the started state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; the effect loop and the Scaffold must
    // share this one instance for messages to appear.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the view model, the collector starts once and restarts only if another instance is
    // supplied; it is cancelled when the route leaves composition. Because showSnackbar suspends
    // until the snackbar is dismissed, later effects wait in the collect loop until then.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is CreateCommunityEffect.CommunityCreated -> onCommunityCreated(effect.communityId)
                is CreateCommunityEffect.ShowMessage -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // Passing viewModel::onIntent sends each intent straight to the view model, so the screen can
    // be previewed or tested with any state and callback.
    CreateCommunityScreen(
        state = state,
        snackbarHostState = snackbarHostState,
        onIntent = viewModel::onIntent,
        onNavigateBack = onNavigateBack,
        modifier = modifier,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateCommunityScreen(
    state: CreateCommunityState,
    snackbarHostState: SnackbarHostState,
    onIntent: (CreateCommunityIntent) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // innerPadding is applied before the scroll so content starts below the top bar, while the 16
    // dp padding sits inside the scrolled area.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Nouvelle communauté") },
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
            OutlinedTextField(
                value = state.name,
                onValueChange = { onIntent(CreateCommunityIntent.NameChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nom") },
                supportingText = { Text("Le nom affiché de la communauté.") },
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            // When state.slugProblem is null the hint is shown; otherwise its text replaces the
            // hint and the field is drawn in error. The "@" prefix is only decoration and is not
            // part of state.slug.
            OutlinedTextField(
                value = state.slug,
                onValueChange = { onIntent(CreateCommunityIntent.SlugChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Identifiant") },
                prefix = { Text("@") },
                supportingText = {
                    Text(state.slugProblem ?: "Lettres minuscules, chiffres et tirets.")
                },
                isError = state.slugProblem != null,
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            // Not single-line, and minLines = 3 gives the field three lines of height even when
            // empty.
            OutlinedTextField(
                value = state.description,
                onValueChange = { onIntent(CreateCommunityIntent.DescriptionChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Description") },
                minLines = 3,
            )
            Spacer(Modifier.height(20.dp))
            Text(text = "Visibilité", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(4.dp))
            // Each row is selected by comparing state.visibility to its own constant. Since the
            // three constants differ, at most one row appears selected.
            VisibilityOption(
                visibility = CommunityVisibility.PRIVATE,
                label = "Privée",
                explanation = "Invisible. On n'y entre que si un administrateur vous ajoute.",
                selected = state.visibility == CommunityVisibility.PRIVATE,
                onSelect = onIntent,
            )
            VisibilityOption(
                visibility = CommunityVisibility.INVITE_ONLY,
                label = "Sur invitation",
                explanation = "Accessible par lien d'invitation. Recommandé.",
                selected = state.visibility == CommunityVisibility.INVITE_ONLY,
                onSelect = onIntent,
            )
            VisibilityOption(
                visibility = CommunityVisibility.LISTED,
                label = "Publiée dans l'annuaire",
                explanation = "Le nom et la description apparaissent dans la recherche publique.",
                selected = state.visibility == CommunityVisibility.LISTED,
                onSelect = onIntent,
            )
            Spacer(Modifier.height(24.dp))
            // The screen does no validation of its own; whether the button is enabled depends only
            // on canSubmit. Submit carries no data, so the view model must use the values it
            // already holds.
            Button(
                onClick = { onIntent(CreateCommunityIntent.Submit) },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.canSubmit,
            ) {
                Text("Créer la communauté")
            }
        }
    }
}

@Composable
private fun VisibilityOption(
    visibility: CommunityVisibility,
    label: String,
    explanation: String,
    selected: Boolean,
    onSelect: (CreateCommunityIntent) -> Unit,
) {
    // selectable covers the whole row, so tapping the label or explanation also picks the option,
    // and the row is exposed to accessibility as one selectable item.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                onClick = { onSelect(CreateCommunityIntent.VisibilityChanged(visibility)) },
            )
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onClick leaves clicks to the row's selectable, so the radio is not a second touch
        // target and one tap sends one intent.
        RadioButton(selected = selected, onClick = null)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(text = label, style = MaterialTheme.typography.bodyLarge)
            Text(
                text = explanation,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
