/*
 * Describes one-off outcomes for a device list: opening a device's detail, asking to confirm a
 * revocation, and reporting that a revocation is done.
 */
package com.garrevel.feature.settings.devices

sealed interface DeviceListEffect {
    data class NavigateToDeviceDetail(val deviceId: String) : DeviceListEffect
    data class ConfirmRevocation(val deviceId: String, val displayName: String) : DeviceListEffect
    data object DeviceRevoked : DeviceListEffect
}
