/*
 * Runs the key backup screen: it turns intents into calls on the port and reports back through a
 * state flow and a stream of one-shot effects. Each handler that calls the port launches in
 * viewModelScope, sets isWorking and clears error, then on success clears isWorking and sends an
 * effect, or on failure stores the port's error. The port's status is mirrored into state from
 * init onward. The expected order is to generate a phrase, show it, acknowledge it, then create
 * the backup, since createBackup checks phraseAcknowledged.
 */
package com.garrevel.feature.settings.backup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.feature.settings.domain.KeyBackupPort
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for key backup UI.
 *
 * The recovery phrase is always zeroed from memory by [createBackup] and [restoreBackup]: in
 * their `finally` block, or at once when a backup is dropped for want of acknowledgement.
 */
@HiltViewModel
class KeyBackupViewModel @Inject constructor(
    private val keyBackupPort: KeyBackupPort,
) : ViewModel() {

    /**
     * Writes go through update, which applies each copy atomically, so coroutines running at the
     * same time do not lose each other's changes.
     */
    private val _state = MutableStateFlow(KeyBackupState())
    val state: StateFlow<KeyBackupState> = _state.asStateFlow()

    /**
     * With unlimited capacity, trySend never drops an effect for lack of space. receiveAsFlow
     * gives each effect to one collector and holds effects until a collector arrives.
     */
    private val _effects = Channel<KeyBackupEffect>(Channel.UNLIMITED)
    val effects: Flow<KeyBackupEffect> = _effects.receiveAsFlow()

    init {
        observeStatus()
    }

    private fun observeStatus() {
        // Collection lasts until viewModelScope is cancelled when the ViewModel is cleared. Each
        // status replaces only the status field.
        viewModelScope.launch {
            keyBackupPort.observe().collect { status ->
                _state.update { it.copy(status = status) }
            }
        }
    }

    fun onIntent(intent: KeyBackupIntent) {
        // PhraseAcknowledged and ErrorDismissed change state at once. The other branches start
        // coroutines, so their results arrive later and may interleave.
        when (intent) {
            is KeyBackupIntent.GenerateRecoveryPhrase -> generateRecoveryPhrase()
            is KeyBackupIntent.PhraseAcknowledged -> {
                _state.update { it.copy(phraseAcknowledged = intent.acknowledged) }
            }
            is KeyBackupIntent.CreateBackup -> createBackup(intent.recoveryPhrase)
            is KeyBackupIntent.RestoreBackup -> restoreBackup(intent.recoveryPhrase)
            is KeyBackupIntent.DeleteBackup -> deleteBackup()
            is KeyBackupIntent.ErrorDismissed -> {
                _state.update { it.copy(error = null) }
            }
        }
    }

    private fun generateRecoveryPhrase() {
        viewModelScope.launch {
            // Resetting the acknowledgement means each newly generated phrase must be confirmed
            // before createBackup accepts it.
            _state.update { it.copy(isWorking = true, error = null, phraseAcknowledged = false) }
            when (val result = keyBackupPort.generateRecoveryPhrase()) {
                is EsseResult.Success -> {
                    _state.update { it.copy(isWorking = false) }
                    // The phrase is carried only in this effect and never stored in state, so new
                    // state collectors never receive it.
                    _effects.trySend(KeyBackupEffect.ShowRecoveryPhrase(result.value))
                }
                is EsseResult.Failure -> {
                    _state.update { it.copy(isWorking = false, error = result.error) }
                }
            }
        }
    }

    private fun createBackup(recoveryPhrase: CharArray) {
        // A backup needs a prior acknowledgement. Without one, the intent is dropped and no error
        // is shown, but the phrase is still erased.
        if (!_state.value.phraseAcknowledged) {
            keyBackupPort.eraseRecoveryPhrase(recoveryPhrase)
            return
        }
        // The acknowledgement is read before launching, so a reset made later does not stop a
        // backup that has already started.
        viewModelScope.launch {
            _state.update { it.copy(isWorking = true, error = null) }
            try {
                when (val result = keyBackupPort.createBackup(recoveryPhrase)) {
                    is EsseResult.Success -> {
                        _state.update { it.copy(isWorking = false) }
                        _effects.trySend(KeyBackupEffect.BackupCreated)
                    }
                    is EsseResult.Failure -> {
                        _state.update { it.copy(isWorking = false, error = result.error) }
                    }
                }
            } finally {
                // The finally block also runs when the coroutine is cancelled or the port throws,
                // not only after the two result branches.
                keyBackupPort.eraseRecoveryPhrase(recoveryPhrase)
            }
        }
    }

    private fun restoreBackup(recoveryPhrase: CharArray) {
        // Unlike createBackup, restoring is not gated on phraseAcknowledged.
        viewModelScope.launch {
            _state.update { it.copy(isWorking = true, error = null) }
            try {
                when (val result = keyBackupPort.restoreBackup(recoveryPhrase)) {
                    is EsseResult.Success -> {
                        _state.update { it.copy(isWorking = false) }
                        _effects.trySend(KeyBackupEffect.BackupRestored)
                    }
                    is EsseResult.Failure -> {
                        _state.update { it.copy(isWorking = false, error = result.error) }
                    }
                }
            } finally {
                keyBackupPort.eraseRecoveryPhrase(recoveryPhrase)
            }
        }
    }

    private fun deleteBackup() {
        viewModelScope.launch {
            _state.update { it.copy(isWorking = true, error = null) }
            when (val result = keyBackupPort.deleteBackup()) {
                is EsseResult.Success -> {
                    // Clearing the flag after deletion means the next backup needs a fresh
                    // acknowledgement.
                    _state.update { it.copy(isWorking = false, phraseAcknowledged = false) }
                    _effects.trySend(KeyBackupEffect.BackupDeleted)
                }
                is EsseResult.Failure -> {
                    _state.update { it.copy(isWorking = false, error = result.error) }
                }
            }
        }
    }
}
