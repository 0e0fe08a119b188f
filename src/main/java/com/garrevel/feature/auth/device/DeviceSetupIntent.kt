/*
 * User actions fed to DeviceSetupViewModel.onIntent; Register and Retry both trigger the same
 * registration attempt.
 */
package com.garrevel.feature.auth.device

public sealed interface DeviceSetupIntent {
    public data class DisplayNameChanged(val value: String) : DeviceSetupIntent
    public data object Register : DeviceSetupIntent
    public data object ErrorDismissed : DeviceSetupIntent
    public data object Retry : DeviceSetupIntent
}
