package com.garrevel.feature.auth.device

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.auth.components.CollectEffects
import com.garrevel.feature.auth.signin.AuthButtonContent

@Composable
public fun DeviceSetupRoute(
    suggestedDeviceName: String,
    onNavigateToRecoveryPhrase: () -> Unit,
) {
    val viewModel: DeviceSetupViewModel = hiltViewModel()
    val state by viewModel.state.collectAsStateWithLifecycle()
    // suggestDisplayName only fills a still-empty name, so a name already typed is kept.
    LaunchedEffect(suggestedDeviceName) { viewModel.suggestDisplayName(suggestedDeviceName) }
    CollectEffects(viewModel.effects) { effect ->
        when (effect) {
            DeviceSetupEffect.NavigateToRecoveryPhrase -> onNavigateToRecoveryPhrase()
        }
    }
    DeviceSetupScreen(state = state, onIntent = viewModel::onIntent)
}

@Composable
public fun DeviceSetupScreen(
    state: DeviceSetupState,
    onIntent: (DeviceSetupIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(modifier = modifier) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Nommer cet appareil", style = MaterialTheme.typography.headlineMedium)
            Text(
                text = "Ce nom vous aidera à reconnaître cet appareil dans la liste de vos appareils.",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = state.displayName,
                onValueChange = { onIntent(DeviceSetupIntent.DisplayNameChanged(it)) },
                label = { Text("Nom de l'appareil") },
                singleLine = true,
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            )
            state.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { onIntent(DeviceSetupIntent.Retry) }, enabled = state.canSubmit) {
                        Text("Réessayer")
                    }
                    TextButton(onClick = { onIntent(DeviceSetupIntent.ErrorDismissed) }) { Text("Fermer") }
                }
            }
            Button(
                onClick = { onIntent(DeviceSetupIntent.Register) },
                enabled = state.canSubmit,
                modifier = Modifier.fillMaxWidth(),
            ) { AuthButtonContent(loading = state.isSubmitting) { Text("Enregistrer cet appareil") } }
        }
    }
}
