/*
 * Renders the sign-in form and connects it to SignInViewModel. SignInRoute collects the view
 * model's state with lifecycle awareness, maps its one-shot effects to the navigation callbacks or
 * a snackbar, and passes the state and the intent handler to the stateless SignInScreen. The
 * screen reads the email from the state but keeps the typed password only in local Compose state,
 * sending it to the view model as a char array through toSecretCharArray. Field enablement, the
 * error line and the magic-link notice all derive from SignInState flags.
 */
package com.garrevel.feature.auth.signin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.feature.auth.components.CollectEffects
import com.garrevel.feature.auth.components.PasswordField
import com.garrevel.feature.auth.components.toSecretCharArray

@Composable
fun SignInRoute(
    onSignedIn: () -> Unit,
    onDeviceSetupRequired: () -> Unit,
    onNavigateToSignUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SignInViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so the
    // view model's flow is not read while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The remembered host is shared by the effect handler and the Scaffold, so messages sent from
    // the view model appear in this screen's snackbar.
    val snackbarHostState = remember { SnackbarHostState() }
    // Each effect maps to exactly one reaction; ShowMessage calls the suspending showSnackbar, so
    // this handler must run inside a coroutine.
    CollectEffects(viewModel.effects) { effect ->
        when (effect) {
            SignInEffect.NavigateToHome -> onSignedIn()
            SignInEffect.NavigateToDeviceSetup -> onDeviceSetupRequired()
            SignInEffect.NavigateToSignUp -> onNavigateToSignUp()
            is SignInEffect.ShowMessage -> snackbarHostState.showSnackbar(effect.message)
        }
    }
    SignInScreen(
        state = state,
        onIntent = viewModel::onIntent,
        snackbarHostState = snackbarHostState,
        modifier = modifier,
    )
}

@Composable
fun SignInScreen(
    state: SignInState,
    onIntent: (SignInIntent) -> Unit,
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    // The password lives only here, outside SignInState. Because it uses remember and not
    // rememberSaveable, it survives recomposition but not a configuration change.
    var password by remember { mutableStateOf("") }
    Scaffold(modifier = modifier, snackbarHost = { SnackbarHost(hostState = snackbarHostState) }) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Se connecter", style = MaterialTheme.typography.headlineMedium)
            // The error flag needs both a non-empty and an invalid email, so an untouched empty
            // field is not shown in red.
            OutlinedTextField(
                value = state.email,
                onValueChange = { onIntent(SignInIntent.EmailChanged(it)) },
                label = { Text("Adresse e-mail") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                isError = state.email.isNotEmpty() && !state.isEmailValid,
                singleLine = true,
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            )
            // Each keystroke updates the local text and also sends a new char array copy of the
            // whole password to the view model.
            PasswordField(
                value = password,
                onValueChange = {
                    password = it
                    onIntent(SignInIntent.PasswordChanged(it.toSecretCharArray()))
                },
                label = "Mot de passe",
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            )
            // The error line is composed only while errorMessage is non-null.
            state.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Submit carries its own char array of the password, then the local text is cleared,
            // so the field is empty after the submit.
            Button(
                onClick = {
                    onIntent(SignInIntent.Submit(password.toSecretCharArray()))
                    password = ""
                },
                enabled = state.canSubmitPassword,
                modifier = Modifier.fillMaxWidth(),
            ) { AuthButtonContent(loading = state.isSubmitting) { Text("Déverrouiller") } }
            HorizontalDivider(modifier = Modifier.fillMaxWidth())
            // The magic-link request sends no password, and its button is gated by a separate
            // flag, canRequestMagicLink.
            OutlinedButton(
                onClick = { onIntent(SignInIntent.RequestMagicLink) },
                enabled = state.canRequestMagicLink,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Recevoir un lien de connexion") }
            // The notice stays visible for as long as the state reports the link as sent.
            if (state.magicLinkSent) {
                Text(
                    text = "Un lien vous a été envoyé. Ouvrez-le depuis cet appareil : c'est lui qui portera votre trousseau.",
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The sign-up link is disabled only while a submission is in progress.
            TextButton(onClick = { onIntent(SignInIntent.GoToSignUp) }, enabled = !state.isSubmitting) {
                Text("Pas encore de compte ? Créer un coffre")
            }
        }
    }
}
