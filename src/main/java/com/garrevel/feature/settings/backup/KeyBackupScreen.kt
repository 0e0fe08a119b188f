/*
 * Drives the key backup settings screen. The route collects the view model's state and one-shot
 * effects, and keeps the generated recovery phrase in a remembered holder. The stateless screen
 * draws the status, errors, the phrase, the restore form and delete, and turns each user action
 * into a KeyBackupIntent. State comes down from the view model and intents go up through onIntent.
 * Phrases reach the view model only inside intents, as char arrays. Short-lived UI choices, such
 * as whether the restore form or the delete dialog is open, stay local to the screen.
 */
package com.garrevel.feature.settings.backup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.core.model.EsseError
import com.garrevel.feature.settings.R
import com.garrevel.feature.settings.ui.toSettingsMessage

/**
 * Key backup: its status, a new recovery phrase to note and acknowledge before the backup is
 * created, restore from a phrase, and delete. The phrase shown lives only in this route's state and
 * is erased when it is replaced, once the backup exists, and when the route leaves composition.
 */
@Composable
fun KeyBackupRoute(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: KeyBackupViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so state emitted in the background
    // is picked up on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Held as a nullable CharArray so its characters can be overwritten in place. Replacing the
    // reference triggers recomposition, but writing into the array does not, so the screen redraws
    // only when a new array or null is set.
    val phraseState = remember { mutableStateOf<CharArray?>(null) }

    // Keyed on the view model, so effect collection starts once and lasts while the route is in
    // composition. The collector gets the phrase holder and the back callback to act on the
    // effects it receives.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect(RecoveryPhraseCollector(onNavigateBack, phraseState))
    }
    // The key is the remembered holder, which never changes, so the disposer's cleanup runs only
    // when the route leaves composition.
    DisposableEffect(phraseState) { RecoveryPhraseDisposer(phraseState) }

    KeyBackupScreen(
        state = state,
        recoveryPhrase = phraseState.value,
        onIntent = viewModel::onIntent,
        onNavigateBack = onNavigateBack,
        modifier = modifier,
    )
}

/**
 * Keeps only local UI state. Everything else comes from state and recoveryPhrase, and every action
 * goes out through onIntent or onNavigateBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KeyBackupScreen(
    state: KeyBackupState,
    recoveryPhrase: CharArray?,
    onIntent: (KeyBackupIntent) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These use remember, so the open restore form, the typed text and the delete dialog are lost
    // when this composable leaves composition.
    var restoring by remember { mutableStateOf(false) }
    var restorePhrase by remember { mutableStateOf("") }
    var confirmingDelete by remember { mutableStateOf(false) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_backup_title)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.settings_action_back),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.settings_backup_intro), style = MaterialTheme.typography.bodyMedium)
            StatusSection(state)

            // The error block stays as long as state.error is set, and the button only sends
            // ErrorDismissed. Errors other than Crypto map through toSettingsMessage to offline,
            // unauthorized, keystore or generic text.
            state.error?.let { error ->
                // A failed restore is a phrase that does not open the backup.
                val message = if (error is EsseError.Crypto) R.string.settings_backup_error_wrong_phrase else error.toSettingsMessage()
                Text(stringResource(message), color = MaterialTheme.colorScheme.error)
                TextButton(onClick = { onIntent(KeyBackupIntent.ErrorDismissed) }) {
                    Text(stringResource(R.string.settings_action_dismiss))
                }
            }
            // The same isWorking flag disables generate, confirm restore, delete and create, so
            // none of these can be started while an operation runs.
            if (state.isWorking) CircularProgressIndicator()

            // Generate is offered only while no phrase is held. Once the holder is set, the phrase
            // section replaces it until the holder returns to null.
            if (recoveryPhrase == null) {
                Button(
                    onClick = { onIntent(KeyBackupIntent.GenerateRecoveryPhrase) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isWorking,
                ) {
                    Text(stringResource(R.string.settings_backup_action_generate))
                }
            } else {
                PhraseSection(state, recoveryPhrase, onIntent)
            }

            // The restore form is independent of the phrase section, so both can be open at once.
            if (!restoring) {
                OutlinedButton(onClick = { restoring = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.settings_backup_action_restore))
                }
            } else {
                Text(stringResource(R.string.settings_backup_restore_title), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.settings_backup_restore_instructions), style = MaterialTheme.typography.bodyMedium)
                // Capitalization is off so the keyboard does not change the first letter of the
                // typed words.
                OutlinedTextField(
                    value = restorePhrase,
                    onValueChange = { restorePhrase = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.settings_backup_restore_field_label)) },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.None),
                    minLines = 3,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel also empties the text, so reopening starts blank.
                    TextButton(onClick = { restoring = false; restorePhrase = "" }) {
                        Text(stringResource(R.string.settings_action_cancel))
                    }
                    // Enabled only for non-blank text. Trim removes outer whitespace only, so "
                    // alpha beta  " is sent as "alpha beta" with its inner space kept. The form
                    // stays open after submitting, with an empty field.
                    Button(
                        onClick = {
                            // The view model erases the array it is given; the field is emptied.
                            onIntent(KeyBackupIntent.RestoreBackup(restorePhrase.trim().toCharArray()))
                            restorePhrase = ""
                        },
                        enabled = restorePhrase.isNotBlank() && !state.isWorking,
                    ) {
                        Text(stringResource(R.string.settings_backup_action_confirm_restore))
                    }
                }
            }

            // Delete appears only when a backup is enabled, and it only opens the confirmation
            // dialog; DeleteBackup is sent from the dialog's confirm button.
            if (state.status.enabled) {
                OutlinedButton(
                    onClick = { confirmingDelete = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isWorking,
                ) {
                    Text(stringResource(R.string.settings_backup_action_delete))
                }
            }
        }
    }

    // Drawn outside the Scaffold so it overlays the screen. Confirm closes the dialog before
    // sending DeleteBackup, while Cancel or a dismiss request closes it without any intent.
    if (confirmingDelete) {
        AlertDialog(
            onDismissRequest = { confirmingDelete = false },
            title = { Text(stringResource(R.string.settings_backup_delete_dialog_title)) },
            text = { Text(stringResource(R.string.settings_backup_delete_dialog_body)) },
            confirmButton = {
                TextButton(onClick = { confirmingDelete = false; onIntent(KeyBackupIntent.DeleteBackup) }) {
                    Text(stringResource(R.string.settings_backup_action_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmingDelete = false }) {
                    Text(stringResource(R.string.settings_action_cancel))
                }
            },
        )
    }
}

@Composable
private fun StatusSection(state: KeyBackupState) {
    val status = state.status
    Text(
        text = stringResource(
            if (status.enabled) R.string.settings_backup_status_enabled else R.string.settings_backup_status_disabled,
        ),
        style = MaterialTheme.typography.titleMedium,
    )
    // The unknown-date line shows only for an enabled backup with no lastBackupAt; a set date adds
    // no line here.
    if (status.enabled && status.lastBackupAt == null) {
        Text(stringResource(R.string.settings_backup_last_backup_unknown_date), style = MaterialTheme.typography.bodySmall)
    }
    // The count fills the string's placeholder, so 3 pending sessions passes 3. Zero or less hides
    // the line.
    if (status.pendingSessionCount > 0) {
        Text(
            stringResource(R.string.settings_backup_pending_sessions, status.pendingSessionCount),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** The phrase to note, its acknowledgement, then the backup made with it. */
@Composable
private fun PhraseSection(
    state: KeyBackupState,
    recoveryPhrase: CharArray,
    onIntent: (KeyBackupIntent) -> Unit,
) {
    Text(stringResource(R.string.settings_backup_create_title), style = MaterialTheme.typography.titleMedium)
    Text(stringResource(R.string.settings_backup_phrase_title), style = MaterialTheme.typography.titleSmall)
    Text(stringResource(R.string.settings_backup_phrase_instructions), style = MaterialTheme.typography.bodyMedium)
    Card(modifier = Modifier.fillMaxWidth()) {
        // The array is read into a String each time this composes, so the text reflects the
        // array's contents as of the last recomposition.
        Text(
            text = String(recoveryPhrase),
            modifier = Modifier.padding(16.dp),
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.titleMedium,
        )
    }
    Text(stringResource(R.string.settings_backup_no_clipboard_notice), style = MaterialTheme.typography.bodySmall)
    Text(
        stringResource(R.string.settings_backup_no_recovery_warning),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodySmall,
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The box shows the view model's phraseAcknowledged rather than local state, so a tick
        // appears only once the PhraseAcknowledged intent is reflected back in state.
        Checkbox(
            checked = state.phraseAcknowledged,
            onCheckedChange = { onIntent(KeyBackupIntent.PhraseAcknowledged(it)) },
        )
        Text(stringResource(R.string.settings_backup_phrase_acknowledge))
    }
    // Create stays disabled until the phrase is acknowledged and while an operation is running.
    Button(
        // The view model erases the array it is given, so it gets a copy; the phrase shown is
        // erased once the backup exists.
        onClick = { onIntent(KeyBackupIntent.CreateBackup(recoveryPhrase.copyOf())) },
        modifier = Modifier.fillMaxWidth(),
        enabled = state.phraseAcknowledged && !state.isWorking,
    ) {
        Text(stringResource(R.string.settings_backup_action_confirm_create))
    }
}
