package com.garrevel.core.datastore

/**
 * Préférences de confidentialité, globales avec des surcharges par communauté.
 */
data class PrivacyPreferences(
    val presenceEnabled: Boolean = true,
    val typingEnabled: Boolean = true,
    val readReceiptsEnabled: Boolean = true,
    /** Prévisualisation des liens, désactivée par défaut. */
    val linkPreviewsEnabled: Boolean = false,
    /** Protection anti-capture d'écran, désactivée par défaut. */
    val screenshotProtection: Boolean = false,
    /**
     * Surcharges par communauté pour présence/frappe/réceptions.
     * Clé = identifiant de la communauté.
     */
    val communityOverrides: Map<String, CommunityPrivacyOverride> = emptyMap(),
) {
    /** Valeurs effectives pour une communauté (ou globales si aucune surcharge). */
    fun effectiveFor(communityId: String?): CommunityPrivacyOverride {
        // Link previews and screenshot protection are global only; no community can override them.
        val global = CommunityPrivacyOverride(presenceEnabled, typingEnabled, readReceiptsEnabled)
        if (communityId == null) return global
        // An entry replaces all three global flags at once, with no per-field merge. A null or
        // unknown id falls back to the global values.
        return communityOverrides[communityId] ?: global
    }
}
