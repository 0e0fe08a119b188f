package com.garrevel.feature.settings.ui

import androidx.annotation.StringRes
import com.garrevel.core.model.EsseError
import com.garrevel.feature.settings.R

/** Text of an error shown on a settings screen. */
@StringRes
fun EsseError.toSettingsMessage(): Int = when (this) {
    is EsseError.Offline -> R.string.settings_error_offline
    is EsseError.Unauthorized -> R.string.settings_error_unauthorized
    is EsseError.KeystoreUnavailable -> R.string.settings_error_keystore_unavailable
    else -> R.string.settings_error_generic
}
