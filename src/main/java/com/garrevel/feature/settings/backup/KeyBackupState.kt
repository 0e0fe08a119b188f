/*
 * Screen state for key backup, starting with a default status, no work running, no error and the
 * phrase not acknowledged.
 */
package com.garrevel.feature.settings.backup

import com.garrevel.core.model.EsseError
import com.garrevel.feature.settings.domain.KeyBackupStatus

public data class KeyBackupState(
    val status: KeyBackupStatus = KeyBackupStatus(),
    val isWorking: Boolean = false,
    val error: EsseError? = null,
    val phraseAcknowledged: Boolean = false,
)
