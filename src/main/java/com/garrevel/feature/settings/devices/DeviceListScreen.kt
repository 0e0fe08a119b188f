/*
 * Shows the user's devices from the view model's state and turns row clicks, revoke buttons,
 * verify and error dismissal into DeviceListIntents. The route collects one-shot effects: a detail
 * effect stores the device id locally, which opens a dialog for that device, and a revoke effect
 * shows a snackbar. The opened device is looked up in the current state on every recomposition, so
 * the dialog draws the latest row for that id.
 */
package com.garrevel.feature.settings.devices

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.settings.R
import com.garrevel.feature.settings.ui.toSettingsMessage

/**
 * The user's devices. Opening one shows its security number in a dialog (there is no device-detail
 * destination), where it can be marked verified; any device but this one can be revoked.
 */
@Composable
fun DeviceListRoute(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DeviceListViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition and keeps its queued snackbars.
    val snackbarHostState = remember { SnackbarHostState() }
    // Only an id is kept. A row click sends DeviceClicked, and the dialog opens only if the view
    // model answers with NavigateToDeviceDetail.
    var openedDeviceId by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(viewModel) {
        // Effects are handled one at a time in this coroutine. showSnackbar suspends until the
        // snackbar is dismissed or times out, so effects after DeviceRevoked wait until then.
        viewModel.effects.collect { effect ->
            when (effect) {
                is DeviceListEffect.NavigateToDeviceDetail -> openedDeviceId = effect.deviceId
                // Never sent: a revoke starts at once.
                is DeviceListEffect.ConfirmRevocation -> Unit
                DeviceListEffect.DeviceRevoked -> snackbarHostState.showSnackbar("Appareil révoqué.")
            }
        }
    }

    // Looking the id up with firstOrNull means a security number or verified flag that arrives
    // later appears in the open dialog. If the id leaves the list, the dialog disappears while
    // openedDeviceId stays set.
    DeviceListScreen(
        state = state,
        openedDevice = state.devices.firstOrNull { it.id == openedDeviceId },
        onIntent = viewModel::onIntent,
        onDetailDismissed = { openedDeviceId = null },
        onNavigateBack = onNavigateBack,
        snackbarHostState = snackbarHostState,
        modifier = modifier,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceListScreen(
    state: DeviceListState,
    openedDevice: DeviceRow?,
    onIntent: (DeviceListIntent) -> Unit,
    onDetailDismissed: () -> Unit,
    onNavigateBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Appareils") },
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
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            // The error text stays while state.error is set, and the button only sends
            // ErrorDismissed.
            state.error?.let { error ->
                Text(
                    text = stringResource(error.toSettingsMessage()),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
                TextButton(
                    onClick = { onIntent(DeviceListIntent.ErrorDismissed) },
                    modifier = Modifier.padding(horizontal = 8.dp),
                ) {
                    Text(stringResource(R.string.settings_action_dismiss))
                }
            }
            // Loading shows a spinner and text above the list, which is still drawn with whatever
            // devices state holds.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                Text(
                    text = stringResource(R.string.settings_loading),
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            LazyColumn {
                // Rows are keyed by device id, which LazyColumn requires to be unique. Revoke
                // buttons on all rows are disabled while any device is being revoked.
                items(state.devices, key = { it.id }) { device ->
                    DeviceListItem(
                        device = device,
                        revokeEnabled = state.revokingDeviceId == null,
                        onIntent = onIntent,
                    )
                }
            }
        }
    }

    // Without a security number, the body shows the loading text and there is no confirm button.
    // The verify button appears only for a known number on an unverified device, and disappears
    // once the row reports isVerified.
    openedDevice?.let { device ->
        AlertDialog(
            onDismissRequest = onDetailDismissed,
            title = { Text(device.displayName) },
            text = {
                Text(
                    device.securityNumber?.let { "Numéro de sécurité : $it" }
                        ?: stringResource(R.string.settings_loading),
                )
            },
            confirmButton = {
                if (device.securityNumber != null && !device.isVerified) {
                    // Verifying does not close the dialog; only the dismiss button or a dismiss
                    // request calls onDetailDismissed.
                    TextButton(onClick = { onIntent(DeviceListIntent.DeviceVerified(device.id)) }) {
                        Text("Marquer comme vérifié")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = onDetailDismissed) {
                    Text(stringResource(R.string.settings_action_dismiss))
                }
            },
        )
    }
}

/** A row opens the device; only a device other than this one, not yet revoked, offers a revoke. */
@Composable
private fun DeviceListItem(
    device: DeviceRow,
    revokeEnabled: Boolean,
    onIntent: (DeviceListIntent) -> Unit,
) {
    // Labels are joined with a middle dot, so the current verified device reads "Cet appareil ·
    // Vérifié". With no labels the string is empty.
    val status = listOfNotNull(
        "Cet appareil".takeIf { device.isCurrent },
        "Vérifié".takeIf { device.isVerified },
        "Révoqué".takeIf { device.isRevoked },
    ).joinToString(" · ")
    // An empty status drops the supporting line. The row stays clickable for every device,
    // including revoked and current ones.
    ListItem(
        headlineContent = { Text(device.displayName) },
        supportingContent = if (status.isEmpty()) null else { { Text(status) } },
        trailingContent = if (device.isCurrent || device.isRevoked) {
            // No revoke button for this device or for one already revoked.
            null
        } else {
            {
                TextButton(
                    onClick = { onIntent(DeviceListIntent.RevokeDeviceClicked(device.id)) },
                    enabled = revokeEnabled,
                ) {
                    Text("Révoquer")
                }
            }
        },
        modifier = Modifier.clickable { onIntent(DeviceListIntent.DeviceClicked(device.id)) },
    )
}
