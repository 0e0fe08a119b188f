package com.garrevel.feature.settings.privacy

/** Social signals that trigger a reciprocity notice when turned off. */
enum class PrivacySignal { PRESENCE, TYPING, READ_RECEIPTS }
