/*
 * Drives the two-step report flow for one message. `ReportRoute` collects `ReportViewModel` state
 * and one-off effects. It turns `Submitted` and `Dismiss` into the caller's callbacks and
 * `ShowError` into a snackbar. `ReportScreen` and its step composables hold no form state of their
 * own. Every tap or edit becomes a `ReportIntent`, and what is shown comes back through
 * `ReportState`. Moving between `COMPOSE` and `DISCLOSURE` happens only when the view model
 * changes `state.step` in answer to `ContinueToDisclosure` or `BackToCompose`.
 */
package com.garrevel.feature.moderation.report

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.moderation.R

/**
 * Signalement d'un message en deux étapes : motif et commentaire, puis ce qui sera transmis.
 * Le message est fourni par l'appelant via [ReportViewModel.initialize].
 */
@Composable
fun ReportRoute(
    onNavigateBack: () -> Unit,
    onSubmitted: (authorBlocked: Boolean) -> Unit,
    viewModel: ReportViewModel = hiltViewModel(),
) {
    // Recomposes the whole flow whenever the view model publishes a new `ReportState`.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so queued snackbars survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // The error also sits in state; once its snackbar is closed or times out, DismissError clears it.
    LaunchedEffect(viewModel) {
        // Effects are handled one at a time in this loop. While an error snackbar is showing, a
        // later `Submitted` or `Dismiss` waits until it closes.
        viewModel.effects.collect { effect ->
            when (effect) {
                is ReportEffect.Submitted -> onSubmitted(effect.authorBlocked)
                // Cancel only emits `Dismiss`. Leaving the screen happens here, not in the button
                // handlers.
                ReportEffect.Dismiss -> onNavigateBack()
                is ReportEffect.ShowError -> {
                    // The message is fixed and does not depend on the error's details. The dismiss
                    // action lets the user close it before it times out.
                    snackbarHostState.showSnackbar(
                        message = "Le signalement n'a pas pu être envoyé. Réessayez.",
                        withDismissAction = true,
                    )
                    viewModel.onIntent(ReportIntent.DismissError)
                }
            }
        }
    }

    // Intents go straight to the view model, so the screen only renders state and forwards user
    // actions.
    ReportScreen(
        state = state,
        snackbarHostState = snackbarHostState,
        onIntent = viewModel::onIntent,
    )
}

/**
 * Opted in because `TopAppBar` is experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportScreen(
    state: ReportState,
    snackbarHostState: SnackbarHostState,
    onIntent: (ReportIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // System back on the disclosure step returns to the first step instead of leaving.
    BackHandler(enabled = state.step == ReportStep.DISCLOSURE) { onIntent(ReportIntent.BackToCompose) }
    // The close icon sends `Cancel` on both steps, the same intent as the first step's cancel
    // button.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.moderation_report_title)) },
                navigationIcon = {
                    IconButton(onClick = { onIntent(ReportIntent.Cancel) }) {
                        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.moderation_action_cancel))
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
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Exhaustive over `ReportStep`, so adding a step fails compilation until it has a
            // composable here.
            when (state.step) {
                ReportStep.COMPOSE -> ComposeStep(state, onIntent)
                ReportStep.DISCLOSURE -> DisclosureStep(state, onIntent)
            }
        }
    }
}

@Composable
private fun ComposeStep(state: ReportState, onIntent: (ReportIntent) -> Unit) {
    Text(stringResource(R.string.moderation_report_subtitle), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.moderation_report_reason_label), style = MaterialTheme.typography.titleSmall)
    Column {
        // One row per `ReportReason`, in declaration order. Exactly one is marked, the one equal
        // to `state.reason`.
        ReportReason.entries.forEach { reason ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = state.reason == reason,
                        onClick = { onIntent(ReportIntent.SelectReason(reason)) },
                    )
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With `onClick = null` the radio button takes no input of its own. Taps anywhere
                // on the row go through the row's `selectable`.
                RadioButton(selected = state.reason == reason, onClick = null)
                Text(stringResource(reason.labelRes()), modifier = Modifier.padding(start = 12.dp))
            }
        }
    }
    // The field shows `state.comment`, so typed text appears only once the view model has applied
    // `UpdateComment`.
    OutlinedTextField(
        value = state.comment,
        onValueChange = { onIntent(ReportIntent.UpdateComment(it)) },
        label = { Text(stringResource(R.string.moderation_report_comment_label)) },
        placeholder = { Text(stringResource(R.string.moderation_report_comment_hint)) },
        minLines = 3,
        modifier = Modifier.fillMaxWidth(),
    )
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
        OutlinedButton(onClick = { onIntent(ReportIntent.Cancel) }, modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.moderation_action_cancel))
        }
        // Whether the user may continue is decided entirely by `canContinueToDisclosure` in the
        // state.
        Button(
            onClick = { onIntent(ReportIntent.ContinueToDisclosure) },
            enabled = state.canContinueToDisclosure,
            modifier = Modifier.weight(1f),
        ) {
            Text(stringResource(R.string.moderation_action_continue))
        }
    }
}

@Composable
private fun DisclosureStep(state: ReportState, onIntent: (ReportIntent) -> Unit) {
    Text(stringResource(R.string.moderation_disclosure_title), style = MaterialTheme.typography.titleMedium)
    Text(stringResource(R.string.moderation_disclosure_intro), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.moderation_disclosure_what_leaves), style = MaterialTheme.typography.titleSmall)
    // Four fixed bullets, in this order, list what leaves the device with the report.
    listOf(
        R.string.moderation_disclosure_item_body,
        R.string.moderation_disclosure_item_identity,
        R.string.moderation_disclosure_item_proof,
        R.string.moderation_disclosure_item_reason,
    ).forEach { Text("• " + stringResource(it), style = MaterialTheme.typography.bodyMedium) }
    Text(stringResource(R.string.moderation_disclosure_recipient_label), style = MaterialTheme.typography.titleSmall)
    Text(stringResource(R.string.moderation_disclosure_recipient_detail), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.moderation_disclosure_retention), style = MaterialTheme.typography.bodySmall)
    Text(stringResource(R.string.moderation_disclosure_body_label), style = MaterialTheme.typography.titleSmall)
    // Shows `disclosedBody` from the state, the body text that will be sent.
    Card(modifier = Modifier.fillMaxWidth()) {
        Text(state.disclosedBody, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(12.dp))
    }
    // The attachments warning appears only when the state reports attachments.
    if (state.hasAttachments) {
        Text(
            stringResource(R.string.moderation_disclosure_attachments_warning),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // Both checkboxes lock while a submission runs, so the choices cannot change mid-send.
    CheckRow(
        checked = state.disclosureAcknowledged,
        onCheckedChange = { onIntent(ReportIntent.SetDisclosureAcknowledged(it)) },
        label = stringResource(R.string.moderation_disclosure_acknowledge),
        enabled = !state.isSubmitting,
    )
    CheckRow(
        checked = state.alsoBlockAuthor,
        onCheckedChange = { onIntent(ReportIntent.SetAlsoBlockAuthor(it)) },
        label = stringResource(R.string.moderation_disclosure_also_block),
        enabled = !state.isSubmitting,
    )
    // Back is disabled during submission, so the user cannot leave the disclosure step while it
    // runs.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
        OutlinedButton(
            onClick = { onIntent(ReportIntent.BackToCompose) },
            enabled = !state.isSubmitting,
            modifier = Modifier.weight(1f),
        ) {
            Text(stringResource(R.string.moderation_action_back))
        }
        // Whether sending is allowed is decided by `canSubmit` in the state.
        Button(
            onClick = { onIntent(ReportIntent.Submit) },
            enabled = state.canSubmit,
            modifier = Modifier.weight(1f),
        ) {
            // The button's content lays out in a row, so the 16 dp spinner sits to the left of the
            // label while sending.
            if (state.isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp).size(16.dp), strokeWidth = 2.dp)
            }
            Text(stringResource(R.string.moderation_action_send_report))
        }
    }
}

@Composable
private fun CheckRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit, label: String, enabled: Boolean) {
    // Only the checkbox toggles. The label text beside it is not clickable.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        Text(label, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Each [ReportReason] has its own `moderation_report_reason_*` label. */
private fun ReportReason.labelRes(): Int = when (this) {
    ReportReason.HARASSMENT -> R.string.moderation_report_reason_harassment
    ReportReason.SPAM -> R.string.moderation_report_reason_spam
    ReportReason.HATE_SPEECH -> R.string.moderation_report_reason_hate_speech
    ReportReason.SEXUAL_CONTENT -> R.string.moderation_report_reason_sexual_content
    ReportReason.VIOLENCE -> R.string.moderation_report_reason_violence
    ReportReason.ILLEGAL_CONTENT -> R.string.moderation_report_reason_illegal_content
    ReportReason.OTHER -> R.string.moderation_report_reason_other
}
