/*
 * Turns sign-up screen intents into state updates and one-shot effects. Each field intent
 * revalidates only its own field and clears errorMessage. Submit checks canSubmit, marks the state
 * as submitting, then in a coroutine calls signUp and, on success, updateDisplayName before
 * sending the navigation effect. The password never enters the state, and its char array is
 * zero-filled both when submit refuses and when the coroutine finishes.
 */
package com.garrevel.feature.auth.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.core.model.repository.ProfileRepository
import com.garrevel.feature.auth.AuthValidation
import com.garrevel.feature.auth.toAuthMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * ViewModel of the sign-up screen.
 *
 * MVI state + intent + on-demand effects, with inline validation of each field
 * via `AuthValidation`. On a successful signup, the display name is written via
 * `ProfileRepository.updateDisplayName`; if that write fails, the account stays
 * created (the user path continues) but a non-blocking message is emitted - the
 * user can correct the name in the settings later.
 */
@HiltViewModel
internal class SignUpViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    /**
     * Every update copies the current _state.value, so fields not named in copy keep their values.
     */
    private val _state = MutableStateFlow(SignUpState())
    val state: StateFlow<SignUpState> = _state.asStateFlow()

    /**
     * A buffered channel keeps effects sent while nothing collects, and receiveAsFlow hands each
     * effect to a single collector.
     */
    private val _effects = Channel<SignUpEffect>(Channel.BUFFERED)
    val effects: Flow<SignUpEffect> = _effects.receiveAsFlow()

    /**
     * PasswordChanged records only isPasswordValid. The typed characters are not kept, so Submit
     * has to carry the password itself.
     */
    fun onIntent(intent: SignUpIntent) {
        when (intent) {
            is SignUpIntent.EmailChanged -> _state.value = _state.value.copy(
                email = intent.value,
                isEmailValid = AuthValidation.isEmailPlausible(intent.value),
                errorMessage = null,
            )

            is SignUpIntent.HandleChanged -> {
                // The handle is stored and validated in normalized form, so " Alice " becomes
                // "alice" and the validity flag always matches the stored text.
                val normalized = intent.value.lowercase().trim()
                _state.value = _state.value.copy(
                    handle = normalized,
                    isHandleValid = AuthValidation.isHandleValid(normalized),
                    errorMessage = null,
                )
            }

            is SignUpIntent.DisplayNameChanged -> _state.value = _state.value.copy(
                displayName = intent.value,
                isDisplayNameValid = AuthValidation.isDisplayNameValid(intent.value),
                errorMessage = null,
            )

            is SignUpIntent.PasswordChanged -> _state.value = _state.value.copy(
                isPasswordValid = AuthValidation.isPasswordAcceptable(intent.value),
                errorMessage = null,
            )

            is SignUpIntent.Submit -> submit(intent.password)

            // Only the message is cleared here; the field values and validity flags stay as they
            // are.
            SignUpIntent.ErrorDismissed ->
                _state.value = _state.value.copy(errorMessage = null)

            // send suspends, so it needs a coroutine; with a buffered channel it only waits if the
            // buffer is full.
            SignUpIntent.GoToSignIn ->
                viewModelScope.launch { _effects.send(SignUpEffect.NavigateToSignIn) }
        }
    }

    /**
     * submit owns the password array and wipes it on both exits.
     */
    private fun submit(password: CharArray) {
        val current = _state.value
        // When the form is not submittable, the state stays unchanged and only the array is wiped.
        if (!current.canSubmit) {
            password.fill('\u0000')
            return
        }
        // isSubmitting is set before launch so the UI sees it at once.
        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // The request uses the snapshot taken before launch, so edits made while it runs
                // do not change what is sent. Email and display name are trimmed here, while the
                // handle was already normalized on input.
                when (val signUpResult = authRepository.signUp(current.email.trim(), current.handle, password)) {
                    is EsseResult.Success -> {
                        // The account is created: failing to write the display name must not
                        // prevent entering the app. We notify the user without blocking, they
                        // will be able to correct it in the settings.
                        when (profileRepository.updateDisplayName(current.displayName.trim())) {
                            is EsseResult.Success -> Unit
                            is EsseResult.Failure -> _effects.send(
                                SignUpEffect.ShowMessage(
                                    "Compte créé, mais le nom affiché n'a pas pu être enregistré. " +
                                        "Vous pourrez le corriger dans les réglages.",
                                ),
                            )
                        }
                        // This re-reads _state.value rather than the snapshot, so edits made
                        // during the request are kept.
                        _state.value = _state.value.copy(
                            isSubmitting = false,
                        )
                        // Sending this after the possible message keeps the message ahead of
                        // navigation in the channel.
                        _effects.send(SignUpEffect.NavigateToDeviceSetup)
                    }

                    is EsseResult.Failure ->
                        _state.value = _state.value.copy(
                            isSubmitting = false,
                            errorMessage = signUpResult.error.toAuthMessage(),
                        )
                }
            } finally {
                // The finally block wipes the password whether signUp succeeds, fails, throws or
                // is cancelled.
                password.fill('\u0000')
            }
        }
    }
}
