/*
 * Lists the user actions on a device list: opening a device, marking it verified, requesting
 * revocation, and dismissing an error.
 */
package com.garrevel.feature.settings.devices

sealed interface DeviceListIntent {
    data class DeviceClicked(val deviceId: String) : DeviceListIntent
    data class DeviceVerified(val deviceId: String) : DeviceListIntent
    data class RevokeDeviceClicked(val deviceId: String) : DeviceListIntent
    data object ErrorDismissed : DeviceListIntent
}
