package com.garrevel.feature.settings.backup

/** Overwrites the phrase in place with spaces, as KeyBackupPort.eraseRecoveryPhrase does. */
internal fun CharArray.erasePhrase() {
    fill(' ')
}
