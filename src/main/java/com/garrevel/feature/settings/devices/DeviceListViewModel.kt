/*
 * Builds the device-list screen state for the signed-in user from three streams: the current
 * device id, the set of verified device ids, and the user's cached device list, which is synced
 * from the server when collection starts. All three collectors write into one MutableStateFlow
 * through update, and each patches the rows the others built. User intents from onIntent launch
 * security-number loading, revocation or verification in viewModelScope. Results land in state, or
 * go out as one-off effects on a channel.
 */
package com.garrevel.feature.settings.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.dao.DeviceDao
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.feature.settings.domain.DeviceVerificationPort
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DeviceListViewModel
    @Inject
    constructor(
        private val authRepository: AuthRepository,
        private val deviceDao: DeviceDao,
        private val deviceVerificationPort: DeviceVerificationPort,
    ) : ViewModel() {
        private val _state = MutableStateFlow(DeviceListState())
        val state: StateFlow<DeviceListState> = _state.asStateFlow()

        // The unlimited buffer lets trySend succeed even before the UI collects, so an effect
        // waits until it is read. receiveAsFlow hands each effect to a single collector, not to
        // all of them.
        private val _effects = Channel<DeviceListEffect>(Channel.UNLIMITED)
        val effects: Flow<DeviceListEffect> = _effects.receiveAsFlow()

        // The three collectors run independently, so their emissions can arrive in any order. Each
        // writer therefore recomputes its own flag on the rows already present.
        init {
            observeCurrentDeviceId()
            observeVerifiedDevices()
            observeDevices()
        }

        // Re-marks every existing row whenever the current id changes, so isCurrent is right even
        // if the device list arrived first. Rows built later read currentDeviceId from state
        // instead.
        private fun observeCurrentDeviceId() {
            viewModelScope.launch {
                deviceVerificationPort.observeCurrentDeviceId().collect { deviceId ->
                    _state.update { current ->
                        current.copy(
                            currentDeviceId = deviceId,
                            devices =
                                current.devices.map { row ->
                                    row.copy(isCurrent = row.id == deviceId)
                                },
                        )
                    }
                }
            }
        }

        // Replaces isVerified on every row, so a device missing from the new set becomes
        // unverified. Rows created afterwards get the set through the first() call in
        // observeDevices.
        private fun observeVerifiedDevices() {
            viewModelScope.launch {
                deviceVerificationPort.observeVerifiedDeviceIds().collect { verified ->
                    _state.update { current ->
                        current.copy(
                            devices =
                                current.devices.map { row ->
                                    row.copy(isVerified = verified.contains(row.id))
                                },
                        )
                    }
                }
            }
        }

        private fun observeDevices() {
            viewModelScope.launch {
                // Waits for the first non-null user id. Later changes to the user id are not
                // followed. The cache is brought up to the server's list first; offline, the cache
                // alone answers.
                val userId = authRepository.getCurrentUserId().filterNotNull().first()
                deviceDao.observeByUser(userId).onStart { authRepository.syncDevices(userId) }.collect { devices ->
                    val verified = deviceVerificationPort.observeVerifiedDeviceIds().first()
                    // Each new list rebuilds all rows, so a device that leaves the list loses its
                    // row. A device that stays keeps its loaded securityNumber: a row for id "a"
                    // with a number shown stays shown when the list re-emits.
                    _state.update {
                        it.copy(
                            devices =
                                devices.map { device ->
                                    DeviceRow(
                                        id = device.id,
                                        displayName = device.displayName,
                                        createdAt = device.createdAt,
                                        lastSeenAt = null,
                                        revokedAt = device.revokedAt,
                                        // Read here, after the wait above, so a current id
                                        // that arrived meanwhile is used.
                                        isCurrent = device.id == it.currentDeviceId,
                                        // Keep a security number already loaded for this device
                                        securityNumber =
                                            it.devices
                                                .firstOrNull { row -> row.id == device.id }
                                                ?.securityNumber,
                                        isVerified = verified.contains(device.id),
                                    )
                                },
                            isLoading = false,
                        )
                    }
                }
            }
        }

        // DeviceClicked starts the security-number load and navigates at once without waiting for
        // it. The number fills in on the row when it arrives, or an error is set.
        fun onIntent(intent: DeviceListIntent) {
            when (intent) {
                is DeviceListIntent.DeviceClicked -> {
                    loadSecurityNumber(intent.deviceId)
                    _effects.trySend(DeviceListEffect.NavigateToDeviceDetail(intent.deviceId))
                }
                is DeviceListIntent.RevokeDeviceClicked -> revokeDevice(intent.deviceId)
                is DeviceListIntent.DeviceVerified -> {
                    markVerified(intent.deviceId)
                }
                is DeviceListIntent.ErrorDismissed -> _state.update { it.copy(error = null) }
            }
        }

        private fun loadSecurityNumber(deviceId: String) {
            viewModelScope.launch {
                // On success only the row whose id matches gets the number. If no such row exists,
                // the device list is left as it was.
                when (val result = deviceVerificationPort.securityNumber(deviceId)) {
                    is EsseResult.Success ->
                        _state.update { current ->
                            current.copy(
                                devices =
                                    current.devices.map { row ->
                                        if (row.id == deviceId) row.copy(securityNumber = result.value) else row
                                    },
                            )
                        }
                    is EsseResult.Failure -> _state.update { it.copy(error = result.error) }
                }
            }
        }

        private fun revokeDevice(deviceId: String) {
            // Revoking the current device is refused, and a new revocation is ignored while one is
            // pending.
            if (deviceId == _state.value.currentDeviceId) return
            if (_state.value.revokingDeviceId != null) return

            viewModelScope.launch {
                // Marks the device as in progress and clears any earlier error before the call.
                // Both outcomes reset revokingDeviceId to null, which allows the next revocation.
                // The list itself changes only when the observed DAO flow emits.
                _state.update { it.copy(revokingDeviceId = deviceId, error = null) }
                when (val result = authRepository.revokeDevice(deviceId)) {
                    is EsseResult.Success -> {
                        _state.update { it.copy(revokingDeviceId = null) }
                        _effects.trySend(DeviceListEffect.DeviceRevoked)
                    }
                    is EsseResult.Failure -> {
                        _state.update { it.copy(error = result.error, revokingDeviceId = null) }
                    }
                }
            }
        }

        private fun markVerified(deviceId: String) {
            viewModelScope.launch {
                // Success changes nothing here. isVerified follows only when the verified-id
                // stream emits again, and failure just shows the error.
                when (val result = deviceVerificationPort.markVerified(deviceId)) {
                    is EsseResult.Failure -> _state.update { it.copy(error = result.error) }
                    is EsseResult.Success -> Unit
                }
            }
        }
    }
