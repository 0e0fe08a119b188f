/*
 * Runs the device setup screen: intents replace an immutable DeviceSetupState in a StateFlow, and
 * a registration sends the trimmed name to authRepository.registerDevice in viewModelScope, then
 * either emits a navigation effect or stores the mapped error message.
 */
package com.garrevel.feature.auth.device

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.AuthRepository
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

@HiltViewModel
public class DeviceSetupViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(DeviceSetupState())
    public val state: StateFlow<DeviceSetupState> = _state.asStateFlow()

    /**
     * receiveAsFlow hands each buffered effect to a single collector, so navigation fires once
     * even if no one was collecting yet.
     */
    private val _effects = Channel<DeviceSetupEffect>(Channel.BUFFERED)
    public val effects: Flow<DeviceSetupEffect> = _effects.receiveAsFlow()

    /**
     * Seeds a suggested display name while the field is still empty.
     * A no-op once a name has been entered.
     */
    public fun suggestDisplayName(suggestion: String) {
        // Checks isEmpty rather than isBlank, so user input, even just spaces, is never
        // overwritten.
        if (_state.value.displayName.isEmpty()) {
            _state.value = _state.value.copy(displayName = suggestion)
        }
    }

    public fun onIntent(intent: DeviceSetupIntent) {
        when (intent) {
            is DeviceSetupIntent.DisplayNameChanged ->
                _state.value = _state.value.copy(displayName = intent.value, errorMessage = null)
            // Retry re-reads the current name instead of replaying an earlier attempt.
            DeviceSetupIntent.Register, DeviceSetupIntent.Retry -> register()
            DeviceSetupIntent.ErrorDismissed ->
                _state.value = _state.value.copy(errorMessage = null)
        }
    }

    private fun register() {
        val current = _state.value
        if (!current.canSubmit) return

        // Set before launching so a repeated tap returns at the canSubmit guard.
        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            // Sends the pre-launch snapshot, so edits made during the request are not sent.
            when (val result = authRepository.registerDevice(current.displayName.trim())) {
                is EsseResult.Success -> {
                    // Copies the latest state, not current, so name edits made during the request
                    // survive.
                    _state.value = _state.value.copy(isSubmitting = false)
                    _effects.send(DeviceSetupEffect.NavigateToRecoveryPhrase)
                }
                is EsseResult.Failure -> _state.value = _state.value.copy(
                    isSubmitting = false,
                    errorMessage = result.error.toAuthMessage(),
                )
            }
        }
    }
}
