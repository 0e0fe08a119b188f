/*
 * Runs a sign-in screen: the UI sends intents to onIntent, which updates an immutable SignInState
 * in a StateFlow and may start repository calls in viewModelScope. Lasting screen data goes
 * through state, while one-off events such as navigation or messages go through a buffered Channel
 * read as a flow, so each effect reaches a single collector once. Password and magic-link requests
 * set isSubmitting before launching and clear it on either result.
 */
package com.garrevel.feature.auth.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.feature.auth.AuthValidation
import com.garrevel.feature.auth.toAuthMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SignInViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(SignInState())
    val state: StateFlow<SignInState> = _state.asStateFlow()

    /**
     * Effects sent while nothing is collecting stay buffered until the screen collects them,
     * rather than being dropped.
     */
    private val _effects = Channel<SignInEffect>(Channel.BUFFERED)
    val effects: Flow<SignInEffect> = _effects.receiveAsFlow()

    fun onIntent(intent: SignInIntent) {
        when (intent) {
            is SignInIntent.EmailChanged -> _state.value =
                _state.value.copy(
                    email = intent.value,
                    // Any edit of the email invalidates an earlier magic-link request.
                    isEmailValid = AuthValidation.isEmailPlausible(intent.value),
                    magicLinkSent = false,
                    errorMessage = null,
                )

            is SignInIntent.PasswordChanged -> _state.value =
                _state.value.copy(hasPassword = intent.value.isNotEmpty(), errorMessage = null)

            is SignInIntent.Submit -> submit(intent.password)
            SignInIntent.RequestMagicLink -> requestMagicLink()
            SignInIntent.ErrorDismissed -> _state.value = _state.value.copy(errorMessage = null)
            // A launch is needed because send is a suspending call.
            SignInIntent.GoToSignUp -> viewModelScope.launch { _effects.send(SignInEffect.NavigateToSignUp) }
        }
    }

    private fun submit(password: CharArray) {
        val current = _state.value
        // The password array is wiped even when the request is refused, because the caller hands
        // it over here either way.
        if (!current.canSubmitPassword) {
            password.fill(' ')
            return
        }
        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // Uses the email captured before launch, so edits typed during the call do not
                // change what is sent.
                when (val result = authRepository.signIn(current.email.trim(), password)) {
                    is EsseResult.Success -> {
                        // This re-reads _state.value instead of using current, so edits made while
                        // the call ran are kept.
                        _state.value = _state.value.copy(isSubmitting = false)
                        _effects.send(SignInEffect.NavigateToDeviceSetup)
                    }
                    is EsseResult.Failure -> _state.value =
                        _state.value.copy(isSubmitting = false, errorMessage = result.error.toAuthMessage())
                }
            } finally {
                // Wipe the password from memory once it has been used.
                password.fill(' ')
            }
        }
    }

    private fun requestMagicLink() {
        val current = _state.value
        // No password is involved here, so nothing needs wiping when the guard refuses.
        if (!current.canRequestMagicLink) return
        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = authRepository.signInWithMagicLink(current.email.trim())) {
                is EsseResult.Success -> {
                    // Setting magicLinkSent holds until the next email edit clears it.
                    _state.value = _state.value.copy(isSubmitting = false, magicLinkSent = true)
                    _effects.send(SignInEffect.ShowMessage("Lien de connexion envoyé. Ouvrez-le depuis cet appareil."))
                }
                is EsseResult.Failure -> _state.value =
                    _state.value.copy(isSubmitting = false, errorMessage = result.error.toAuthMessage())
            }
        }
    }
}
