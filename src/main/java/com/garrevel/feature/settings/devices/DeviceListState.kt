/*
 * Holds one snapshot of the device list screen; by default it is loading an empty list, with no
 * current device, error or revoking device.
 */
package com.garrevel.feature.settings.devices

import com.garrevel.core.model.EsseError

data class DeviceListState(
    val devices: List<DeviceRow> = emptyList(),
    val currentDeviceId: String? = null,
    val isLoading: Boolean = true,
    val error: EsseError? = null,
    val revokingDeviceId: String? = null,
)
