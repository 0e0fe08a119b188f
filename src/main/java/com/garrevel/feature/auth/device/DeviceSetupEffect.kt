package com.garrevel.feature.auth.device

/** One-shot effects of the device setup screen. */
public sealed interface DeviceSetupEffect {
    public data object NavigateToRecoveryPhrase : DeviceSetupEffect
}
