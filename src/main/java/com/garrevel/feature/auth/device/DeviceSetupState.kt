/*
 * Immutable screen state; canSubmit needs a non-blank name and no registration in flight.
 */
package com.garrevel.feature.auth.device

public data class DeviceSetupState(
    val displayName: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
) {
    public val canSubmit: Boolean
        get() = displayName.trim().isNotEmpty() && !isSubmitting
}
