/*
 * One-shot privacy screen effect carrying the signal for a reciprocity notice.
 */
package com.garrevel.feature.settings.privacy

sealed interface PrivacySettingsEffect {
    data class ReciprocityNotice(val signal: PrivacySignal) : PrivacySettingsEffect
}
