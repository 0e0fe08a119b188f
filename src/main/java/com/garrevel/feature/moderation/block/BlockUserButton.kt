/*
 * Renders a block/unblock button for one user, driven by a view model that it talks to only
 * through intents. On entry, and whenever userId or displayName changes, it sends Load, then reads
 * the collected state to pick the label, the enabled flag and whether to show a confirmation
 * dialog. One-shot effects from the view model become short toasts. A click sends Toggle, and the
 * dialog answers with ConfirmBlock or CancelConfirmation.
 */
package com.garrevel.feature.moderation.block

import android.widget.Toast
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.moderation.R

@Composable
fun BlockUserButton(
  userId: String,
  displayName: String,
  modifier: Modifier = Modifier,
  viewModel: BlockUserViewModel = hiltViewModel(),
) {
  val state by viewModel.state.collectAsStateWithLifecycle()
  // Keyed on both values, so a change to either reloads state for the new target, while plain
  // recompositions send Load only once.
  LaunchedEffect(userId, displayName) {
    viewModel.onIntent(BlockUserIntent.Load(userId, displayName))
  }
  // The button sits inside other screens, so its outcomes are told with a toast.
  val context = LocalContext.current
  // Keyed on the view model, so effect collection is not restarted by recomposition.
  LaunchedEffect(viewModel) {
    viewModel.effects.collect { effect ->
      val message = when (effect) {
        is BlockUserEffect.Blocked -> "${effect.displayName} est bloqué."
        is BlockUserEffect.Unblocked -> "${effect.displayName} est débloqué."
        is BlockUserEffect.ShowError -> "Le blocage n'a pas pu être enregistré."
      }
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
      // An error is reported back with DismissError once its toast has been shown.
      if (effect is BlockUserEffect.ShowError) viewModel.onIntent(BlockUserIntent.DismissError)
    }
  }
  OutlinedButton(
    onClick = { viewModel.onIntent(BlockUserIntent.Toggle) },
    enabled = !state.isProcessing,
    modifier = modifier,
  ) {
    Text(
      if (state.isBlocked) {
        stringResource(R.string.moderation_action_unblock)
      } else {
        stringResource(R.string.moderation_action_block)
      },
    )
  }
  // Dismissing the dialog from outside sends the same CancelConfirmation intent as the cancel
  // button.
  if (state.confirmationVisible) {
    AlertDialog(
      onDismissRequest = { viewModel.onIntent(BlockUserIntent.CancelConfirmation) },
      title = { Text(stringResource(R.string.moderation_block_confirm_title, state.displayName)) },
      text = { Text(stringResource(R.string.moderation_block_confirm_body)) },
      confirmButton = {
        TextButton(onClick = { viewModel.onIntent(BlockUserIntent.ConfirmBlock) }) {
          Text(stringResource(R.string.moderation_action_block))
        }
      },
      dismissButton = {
        TextButton(onClick = { viewModel.onIntent(BlockUserIntent.CancelConfirmation) }) {
          Text(stringResource(R.string.moderation_action_cancel))
        }
      },
    )
  }
}
