/*
 * Compose UI for the recovery phrase flow. The route collects the view model's state, sends a
 * Generate intent on entry and handles one-off effects: it navigates away, copies the phrase to
 * the clipboard with a snackbar, or shows messages. The stateless screen picks a section from
 * state.step and shows any error message below it. The phrase words come from
 * viewModel.phraseSegments() on each recomposition and are passed separately from the state
 * object. User actions go back to the view model only as RecoveryPhraseIntent values, and the
 * typed confirmation is sent as a whitespace-stripped char array.
 */
package com.garrevel.feature.auth.recovery

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.auth.components.CollectEffects
import com.garrevel.feature.auth.components.SecureScreen
import com.garrevel.feature.auth.components.toSecretCharArray

/**
 * Recovery phrase flow: the phrase is generated, displayed for the user to note
 * and acknowledge, then confirmed by retyping it.
 */
@Composable
fun RecoveryPhraseRoute(
    onCompleted: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: RecoveryPhraseViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // updates are not consumed while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // With a Unit key this runs once each time the route enters composition, not on recomposition;
    // leaving and re-entering the composition sends Generate again.
    LaunchedEffect(Unit) {
        viewModel.onIntent(RecoveryPhraseIntent.Generate)
    }

    CollectEffects(viewModel.effects) { effect ->
        when (effect) {
            RecoveryPhraseEffect.NavigateToHome -> onCompleted()
            // The copy happens only when phraseSegments() is non-null; if it is null, nothing is
            // copied and no snackbar appears. Words are joined with a single space here.
            RecoveryPhraseEffect.CopyPhraseRequested -> {
                viewModel.phraseSegments()?.let { segments ->
                    context.copySensitiveText(segments.joinToString(separator = " "))
                    // showSnackbar suspends until the snackbar is dismissed or times out, so this
                    // effect handler does not return before then.
                    snackbarHostState.showSnackbar(
                        message = "Phrase copiée. Collez-la dans votre gestionnaire de mots de passe, puis videz le presse-papiers.",
                    )
                }
            }
            is RecoveryPhraseEffect.ShowMessage -> snackbarHostState.showSnackbar(effect.message)
        }
    }

    // This is read again on every recomposition. A null value makes DisplaySection omit the phrase
    // card while the rest of that section still renders.
    val phraseSegments = viewModel.phraseSegments()

    RecoveryPhraseScreen(
        state = state,
        segments = phraseSegments,
        onIntent = viewModel::onIntent,
        snackbarHostState = snackbarHostState,
        modifier = modifier,
    )
}

@Composable
fun RecoveryPhraseScreen(
    state: RecoveryPhraseState,
    segments: List<String>?,
    onIntent: (RecoveryPhraseIntent) -> Unit,
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    SecureScreen()
    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Exactly one section is shown per step, and the error text is appended below
            // whichever one is active.
            when (state.step) {
                RecoveryPhraseState.Step.Generating -> GeneratingSection()
                RecoveryPhraseState.Step.Displaying -> DisplaySection(state, segments, onIntent)
                RecoveryPhraseState.Step.Confirming -> ConfirmSection(state, onIntent)
            }
            state.errorMessage?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

@Composable
private fun GeneratingSection() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            CircularProgressIndicator()
            Text(
                text = "Préparation de votre trousseau…",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun DisplaySection(
    state: RecoveryPhraseState,
    segments: List<String>?,
    onIntent: (RecoveryPhraseIntent) -> Unit,
) {
    Text(text = "Votre phrase de récupération", style = MaterialTheme.typography.headlineMedium)
    Text(
        text = "Cette phrase a été générée pour vous — vous ne pouvez pas la choisir. C'est le seul moyen de retrouver vos messages sur un nouvel appareil.",
        style = MaterialTheme.typography.bodyMedium,
    )

    // Warning banner in error colors.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        ),
    ) {
        Text(
            text = "Votre phrase ne peut pas être récupérée si vous la perdez. ESSE ne garde AUCUNE copie. " +
                "Écrivez-la de façon lisible, conservez le papier en lieu sûr, et ne la photographiez jamais.",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // The displayed phrase uses a double space between words to make them easier to read; the
    // clipboard copy uses a single space.
    if (segments != null) {
        Card(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = segments.joinToString(separator = "  "),
                modifier = Modifier.padding(16.dp),
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checked value comes only from state, so a tap just sends AcknowledgementChanged and
        // the box changes once the view model updates state. It stays disabled until
        // isPhraseReady.
        Checkbox(
            checked = state.hasAcknowledged,
            onCheckedChange = { onIntent(RecoveryPhraseIntent.AcknowledgementChanged(it)) },
            enabled = state.isPhraseReady,
        )
        Text(
            text = "J'ai noté ma phrase et je comprends qu'elle est irremplaçable.",
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // Copying only sends PhraseCopied. The clipboard write happens later in the route, when the
    // view model emits CopyPhraseRequested.
    OutlinedButton(
        onClick = { onIntent(RecoveryPhraseIntent.PhraseCopied) },
        modifier = Modifier.fillMaxWidth(),
        enabled = state.isPhraseReady,
    ) {
        Text("Copier la phrase dans le presse-papiers (non recommandé)")
    }

    // Whether the user may continue depends entirely on canContinueFromDisplay from the state, not
    // on the checkbox alone in this UI.
    Button(
        onClick = { onIntent(RecoveryPhraseIntent.ProceedToConfirmation) },
        modifier = Modifier.fillMaxWidth(),
        enabled = state.canContinueFromDisplay,
    ) {
        Text("J'ai noté ma phrase, continuer")
    }
}

@Composable
private fun ConfirmSection(
    state: RecoveryPhraseState,
    onIntent: (RecoveryPhraseIntent) -> Unit,
) {
    // The attempt lives only in this composable's remembered state, so it is discarded when the
    // step changes and ConfirmSection leaves composition.
    var attempt by remember { mutableStateOf("") }

    Text(text = "Vérifions votre copie", style = MaterialTheme.typography.headlineMedium)
    Text(
        text = "Retapez la phrase que vous venez de noter. Cette étape confirme que votre copie est exacte — c'est elle qui vous sauvera le jour venu.",
        style = MaterialTheme.typography.bodyMedium,
    )

    // Input is locked while a submission is in flight, and auto-capitalization is off so the
    // keyboard does not change the case of the first word.
    OutlinedTextField(
        value = attempt,
        onValueChange = { attempt = it },
        modifier = Modifier.fillMaxWidth(),
        enabled = !state.isSubmitting,
        label = { Text("Phrase de récupération") },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            imeAction = ImeAction.Done,
        ),
        singleLine = false,
        minLines = 3,
    )

    // All whitespace, including newlines, is removed before sending. For example, "ab cd\nef"
    // becomes "abcdef". The local text is then cleared, so the plain String copy is dropped as
    // soon as the intent is sent.
    Button(
        onClick = {
            // Normalize: strip all whitespace.
            val normalized = attempt.filterNot { it.isWhitespace() }
            onIntent(RecoveryPhraseIntent.ConfirmAttempt(normalized.toSecretCharArray()))
            attempt = ""
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = attempt.isNotBlank() && !state.isSubmitting,
    ) {
        // While submitting, a spinner appears before the label inside the button, and the button
        // is also disabled by its enabled condition.
        if (state.isSubmitting) {
            CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp))
        }
        Text("Vérifier et terminer")
    }

    // The typed attempt is cleared before the user returns to the display step.
    TextButton(
        onClick = {
            attempt = ""
            onIntent(RecoveryPhraseIntent.BackToDisplay)
        },
        enabled = !state.isSubmitting,
    ) {
        Text("Revoir ma phrase")
    }
}

/**
 * Silently does nothing if the clipboard service is unavailable or is not a ClipboardManager.
 */
private fun Context.copySensitiveText(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    // The clip is given an empty label, so only the text itself is carried.
    val clip = ClipData.newPlainText("", text).apply {
        // On API 33 and above, EXTRA_IS_SENSITIVE asks the system to hide the content in its
        // clipboard preview; on older versions the clip is copied without this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            }
        }
    }
    clipboard.setPrimaryClip(clip)
}
