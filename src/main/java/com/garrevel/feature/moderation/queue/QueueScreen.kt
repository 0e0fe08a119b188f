/*
 * Shows one community's moderation queue and lets a moderator dismiss a report, mute a member or
 * ban a member. ModerationQueueRoute collects the ViewModel's state and its one-shot effects,
 * turns effects into snackbars, and passes state plus an intent callback to ModerationQueueScreen.
 * The screen shows a spinner, an empty message or a list of cards, and overlays a confirmation
 * dialog when a decision is pending. Cards send OpenDecision, and the dialog sends
 * UpdateMotivation, ConfirmDecision or CancelDecision. The Mute and Ban buttons are enabled only
 * for reports whose franking check passed.
 */
package com.garrevel.feature.moderation.queue

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.garrevel.core.model.EsseError
import com.garrevel.feature.moderation.R
import com.garrevel.feature.moderation.domain.ModerationQueueEntry

/**
 * Entry point with the ViewModel wired through Hilt.
 *
 * @param communityId Id of the community whose moderation queue is shown.
 */
@Composable
fun ModerationQueueRoute(
    communityId: String,
    modifier: Modifier = Modifier,
    viewModel: QueueViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates are only gathered while the screen is at
    // least started, and the last value is redrawn on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, and a snackbar that is showing or queued
    // would be lost if the host were recreated.
    val snackbarHostState = remember { SnackbarHostState() }

    // Initial load of the community's pending reports. It runs again if the route's
    // `communityId` changes.
    LaunchedEffect(communityId) { viewModel.onIntent(QueueIntent.Load(communityId)) }

    // The error also sits in state; once its snackbar is closed or times out, DismissError clears it.
    LaunchedEffect(viewModel) {
        // showSnackbar suspends until its snackbar goes away, so effects are handled strictly one
        // at a time and a second effect waits behind the first. Keying on the ViewModel restarts
        // this collection only if a different instance is supplied.
        viewModel.effects.collect { effect ->
            when (effect) {
                is QueueEffect.DecisionApplied -> snackbarHostState.showSnackbar(
                    when (effect.decision) {
                        // Used as an expression, this when must cover every ModerationDecision
                        // value, so a new decision value needs a message here before the code
                        // compiles.
                        ModerationDecision.DISMISS -> "Signalement classé sans suite."
                        ModerationDecision.MUTE -> "Membre rendu muet."
                        ModerationDecision.BAN -> "Membre banni."
                    },
                )
                is QueueEffect.ShowError -> {
                    // Only EsseError.Forbidden gets the permissions message, and every other error
                    // gets the generic retry text. withDismissAction adds a close button so the
                    // user can end the snackbar early.
                    snackbarHostState.showSnackbar(
                        message = if (effect.error is EsseError.Forbidden) {
                            "Vous n'avez pas les droits nécessaires pour cette décision."
                        } else {
                            "La décision n'a pas pu être appliquée. Réessayez."
                        },
                        withDismissAction = true,
                    )
                    // If the collecting coroutine is cancelled while the snackbar is up,
                    // showSnackbar throws, and this intent is not sent.
                    viewModel.onIntent(QueueIntent.DismissError)
                }
            }
        }
    }

    // The route wires state, intents and effects. All rendering decisions live in
    // ModerationQueueScreen, which can be driven without a ViewModel.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        ModerationQueueScreen(
            state = state,
            onIntent = viewModel::onIntent,
            modifier = Modifier.padding(innerPadding),
        )
    }
}

/**
 * Compose screen of the moderation queue.
 * Shows the community's pending reports
 * and lets a moderator decide: dismiss, mute or ban.
 */
@Composable
fun ModerationQueueScreen(
    state: QueueState,
    onIntent: (QueueIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Branch order matters: isLoading wins even when entries are present, so a reload shows the
    // spinner instead of the list. The empty check applies only once loading has finished.
    when {
        state.isLoading -> {
            // Initial load: a centred spinner while the reports arrive.
            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
        }

        // The dialog below sits outside this when, so a pending decision can still show over the
        // empty message or the spinner.
        state.entries.isEmpty() -> {
            // Empty: no pending reports to review.
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.moderation_queue_empty),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }

        else -> {
            // Queue with entries: a lazy list.
            LazyColumn(
                modifier = modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by reportId keeps each card's composition tied to its report when entries
                // are removed or reordered, and LazyColumn rejects duplicate keys, so reportId
                // must be unique within entries. Every card is disabled while processingReportId
                // is set, so only one decision runs at a time.
                items(items = state.entries, key = { it.reportId }) { entry ->
                    QueueEntryCard(
                        entry = entry,
                        enabled = !state.isLoading && state.processingReportId == null,
                        onDecision = { decision ->
                            onIntent(QueueIntent.OpenDecision(entry, decision))
                        },
                    )
                }
            }
        }
    }

    // Decision confirmation dialog.
    // Shown only when decisionTarget and pendingDecision are both non-null.
    if (state.decisionTarget != null && state.pendingDecision != null) {
        // Copying the property into a local gives the when blocks inside the dialog lambdas one
        // non-null value to switch on.
        val decision = state.pendingDecision
        // A back press or a tap outside the dialog sends CancelDecision, the same as the cancel
        // button, so every way of closing the dialog clears the pending decision through the
        // ViewModel.
        AlertDialog(
            onDismissRequest = { onIntent(QueueIntent.CancelDecision) },
            confirmButton = {
                TextButton(
                    onClick = { onIntent(QueueIntent.ConfirmDecision) },
                    enabled = state.canConfirmDecision,
                ) {
                    // The button's enabled flag comes from canConfirmDecision, which QueueState
                    // computes, so this screen keeps no rule of its own about when confirming is
                    // allowed.
                    Text(stringResource(R.string.moderation_action_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { onIntent(QueueIntent.CancelDecision) }) {
                    Text(stringResource(R.string.moderation_action_cancel))
                }
            },
            title = {
                // Dialog title for the pending decision.
                Text(
                    stringResource(
                        when (decision) {
                            // The title reuses the same strings as the card's action buttons, so
                            // the dialog names the action exactly as the button the moderator
                            // pressed.
                            ModerationDecision.DISMISS -> R.string.moderation_decision_dismiss
                            ModerationDecision.MUTE -> R.string.moderation_decision_mute
                            ModerationDecision.BAN -> R.string.moderation_decision_ban
                        },
                    ),
                )
            },
            text = {
                Column {
                    Text(
                        // What each action leads to.
                        text = stringResource(
                            when (decision) {
                                // These explanations are chosen from the same pendingDecision as
                                // the title, so the title and the body always describe one
                                // decision.
                                ModerationDecision.DISMISS ->
                                    R.string.moderation_decision_dismiss_explanation
                                ModerationDecision.MUTE ->
                                    R.string.moderation_decision_mute_explanation
                                ModerationDecision.BAN ->
                                    R.string.moderation_decision_ban_explanation
                            },
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(12.dp))
                    // The field is controlled: its text is whatever state.motivation holds, and
                    // each keystroke goes through UpdateMotivation, so the text changes only after
                    // the ViewModel writes the new value back.
                    OutlinedTextField(
                        // The decision's motivation field.
                        value = state.motivation,
                        onValueChange = { onIntent(QueueIntent.UpdateMotivation(it)) },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(stringResource(R.string.moderation_decision_motivation_label))
                        },
                        supportingText = {
                            Text(stringResource(R.string.moderation_decision_motivation_required))
                        },
                        minLines = 2,
                    )
                }
            },
        )
    }
}

/**
 * Card for a single report in the queue.
 */
@Composable
internal fun QueueEntryCard(
    entry: ModerationQueueEntry,
    enabled: Boolean,
    onDecision: (ModerationDecision) -> Unit,
) {
    // The card takes the full width inside the list's 16 dp content padding, with cards 12 dp
    // apart.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            // Header: who reported whom.
            Text(
                text = stringResource(
                    R.string.moderation_queue_reported_by,
                    entry.reporterDisplayName,
                    entry.reportedDisplayName,
                ),
                style = MaterialTheme.typography.titleSmall,
            )
            // 4 dp keeps the reason close under its header, and the 12 dp spacers below set the
            // franking line and the actions apart.
            Spacer(Modifier.height(4.dp))
            // The report's reason.
            Text(
                text = entry.reason,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(12.dp))
            // Franking check: primary colour when verified, error colour when it failed.
            if (entry.frankingVerified) {
                // This label shows when frankingVerified is true, in the theme's primary colour.
                Text(
                    text = stringResource(R.string.moderation_queue_franking_ok),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
            } else {
                // When the check failed, the label uses the error colour, and the Mute and Ban
                // buttons below stay disabled.
                Text(
                    text = stringResource(R.string.moderation_queue_franking_failed),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            Spacer(Modifier.height(12.dp))
            HorizontalDivider()
            // Arrangement.End pushes the three actions to the right edge, in the order Dismiss,
            // Mute, Ban.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                // Dismiss needs only the enabled flag, so a report whose franking failed can still
                // be closed.
                TextButton(onClick = { onDecision(ModerationDecision.DISMISS) }, enabled = enabled) {
                    Text(stringResource(R.string.moderation_decision_dismiss))
                }
                // Mute and Ban also need frankingVerified. For example, with frankingVerified
                // false and no report processing, only Dismiss can be clicked, and while any
                // report is processing none of the three can.
                TextButton(
                    onClick = { onDecision(ModerationDecision.MUTE) },
                    enabled = enabled && entry.frankingVerified,
                ) {
                    Text(stringResource(R.string.moderation_decision_mute))
                }
                TextButton(
                    onClick = { onDecision(ModerationDecision.BAN) },
                    enabled = enabled && entry.frankingVerified,
                ) {
                    Text(stringResource(R.string.moderation_decision_ban))
                }
            }
        }
    }
}
