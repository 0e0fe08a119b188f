/*
 * Stores privacy, moderation, notification and display settings in one Preferences DataStore and
 * exposes each group as a Flow that re-emits on every stored change. Reads go through the
 * Preferences extension mappers below, which fill any absent key from the model's no-argument
 * constructor. Every setter runs a single dataStore.edit transaction, so multi-key writes such as
 * the global privacy set, a community override with its index entry, or both quiet-hour bounds are
 * committed together. Per-community privacy is kept as three keys named after the community id
 * plus a string-set index of ids, and the mapper only finds overrides through that index.
 */
package com.garrevel.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import com.garrevel.core.model.NotifyLevel

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
internal class EssePreferencesDataSource @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    // ── Lecture ─────────────────────────────────────────────

    val privacyPreferences: Flow<PrivacyPreferences> =
        dataStore.data.map { it.toPrivacyPreferences() }

    /**
     * An absent key maps to an empty set, so collectors never receive null.
     */
    val blockedUserIds: Flow<Set<String>> =
        dataStore.data.map { it[Keys.BLOCKED_USER_IDS].orEmpty() }

    val notificationPreferences: Flow<NotificationPreferences> =
        dataStore.data.map { it.toNotificationPreferences() }

    val displayPreferences: Flow<DisplayPreferences> =
        dataStore.data.map { it.toDisplayPreferences() }

    // ── Écriture privacy ────────────────────────────────────

    suspend fun setPresenceEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.PRESENCE_ENABLED] = enabled }
    }

    suspend fun setTypingEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.TYPING_ENABLED] = enabled }
    }

    suspend fun setReadReceiptsEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.READ_RECEIPTS_ENABLED] = enabled }
    }

    suspend fun setLinkPreviewsEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.LINK_PREVIEWS_ENABLED] = enabled }
    }

    suspend fun setScreenshotProtection(enabled: Boolean) {
        dataStore.edit { it[Keys.SCREENSHOT_PROTECTION] = enabled }
    }

    /** Les 5 globaux d'un coup. */
    suspend fun setPrivacyGlobals(preferences: PrivacyPreferences) {
        // Writing the five keys inside one edit means collectors of privacyPreferences never
        // observe only some of them changed.
        dataStore.edit { prefs ->
            prefs[Keys.PRESENCE_ENABLED] = preferences.presenceEnabled
            prefs[Keys.TYPING_ENABLED] = preferences.typingEnabled
            prefs[Keys.READ_RECEIPTS_ENABLED] = preferences.readReceiptsEnabled
            prefs[Keys.LINK_PREVIEWS_ENABLED] = preferences.linkPreviewsEnabled
            prefs[Keys.SCREENSHOT_PROTECTION] = preferences.screenshotProtection
        }
    }

    /**
     * Repeating the call for the same id rewrites its three keys, and set addition keeps a single
     * index entry.
     */
    suspend fun setCommunityPrivacyOverride(
        communityId: String,
        override: CommunityPrivacyOverride,
    ) {
        dataStore.edit { prefs ->
            prefs[Keys.communityPresence(communityId)] = override.presenceEnabled
            prefs[Keys.communityTyping(communityId)] = override.typingEnabled
            prefs[Keys.communityReadReceipts(communityId)] = override.readReceiptsEnabled
            // The index must gain the id in the same transaction, because toPrivacyPreferences
            // locates overrides only through this set; the three keys alone would never be read.
            prefs[Keys.PRIVACY_OVERRIDE_IDS] =
                prefs[Keys.PRIVACY_OVERRIDE_IDS].orEmpty() + communityId
        }
    }

    /**
     * "Utiliser l'effectif global" : efface les 3 entrees + l'id de l'index.
     * Sans effet si aucune surcharge n'existait (remove d'une cle absente est inoffensif).
     */
    suspend fun clearCommunityPrivacyOverride(communityId: String) {
        dataStore.edit { prefs ->
            prefs.remove(Keys.communityPresence(communityId))
            prefs.remove(Keys.communityTyping(communityId))
            prefs.remove(Keys.communityReadReceipts(communityId))
            // Removing an id that is not present leaves the set unchanged, but the index key is
            // still written, so an empty set ends up stored where none existed.
            prefs[Keys.PRIVACY_OVERRIDE_IDS] =
                prefs[Keys.PRIVACY_OVERRIDE_IDS].orEmpty() - communityId
        }
    }

    // ── Écriture modération ─────────────────────────────────

    suspend fun blockUser(userId: String) {
        // A blank id such as "" or "  " throws IllegalArgumentException before any edit starts.
        require(userId.isNotBlank()) { "userId vide" }
        // Set addition makes blocking idempotent: blocking "u1" twice still stores {"u1"} once.
        dataStore.edit { prefs ->
            prefs[Keys.BLOCKED_USER_IDS] =
                prefs[Keys.BLOCKED_USER_IDS].orEmpty() + userId
        }
    }

    suspend fun unblockUser(userId: String) {
        require(userId.isNotBlank()) { "userId vide" }
        // Unblocking an id that was never blocked rewrites the same set.
        dataStore.edit { prefs ->
            prefs[Keys.BLOCKED_USER_IDS] =
                prefs[Keys.BLOCKED_USER_IDS].orEmpty() - userId
        }
    }

    // ── Écriture notifications ──────────────────────────────

    suspend fun setDefaultNotifyLevel(level: NotifyLevel) {
        // Only the wire string is stored; reading it back goes through NotifyLevel.fromWireOrNull,
        // so a string it cannot parse yields the default level.
        dataStore.edit { it[Keys.NOTIFY_DEFAULT_LEVEL] = level.wire }
    }

    suspend fun setShowContentPreview(enabled: Boolean) {
        dataStore.edit { it[Keys.NOTIFY_SHOW_PREVIEW] = enabled }
    }

    suspend fun setShowSenderName(enabled: Boolean) {
        dataStore.edit { it[Keys.NOTIFY_SHOW_SENDER] = enabled }
    }

    suspend fun setSoundEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.NOTIFY_SOUND] = enabled }
    }

    suspend fun setVibrationEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.NOTIFY_VIBRATION] = enabled }
    }

    /** Passer `null` aux deux bornes pour désactiver les heures calmes. */
    suspend fun setQuietHours(startMinute: Int?, endMinute: Int?) {
        // Both bounds are validated before the edit, so a call like (1320, 1440) throws and leaves
        // both stored bounds untouched.
        require(startMinute == null || startMinute in MINUTES_RANGE) { "startMinute hors plage" }
        require(endMinute == null || endMinute in MINUTES_RANGE) { "endMinute hors plage" }
        // Each bound is set or removed on its own: (1320, null) stores a start of 22:00 and
        // deletes any stored end.
        dataStore.edit { prefs ->
            if (startMinute == null) prefs.remove(Keys.NOTIFY_QUIET_START)
            else prefs[Keys.NOTIFY_QUIET_START] = startMinute
            if (endMinute == null) prefs.remove(Keys.NOTIFY_QUIET_END)
            else prefs[Keys.NOTIFY_QUIET_END] = endMinute
        }
    }

    // ── Écriture affichage ──────────────────────────────────

    suspend fun setThemeMode(mode: ThemeMode) {
        // Stored as a wire string and parsed by ThemeMode.fromWireOrNull when read, with the
        // default theme used if parsing returns null.
        dataStore.edit { it[Keys.DISPLAY_THEME_MODE] = mode.wire }
    }

    suspend fun setDynamicColorEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.DISPLAY_DYNAMIC_COLOR] = enabled }
    }

    // ── Mapping ─────────────────────────────────────────────

    internal fun Preferences.toPrivacyPreferences(): PrivacyPreferences {
        // Defaults come from the no-argument constructor and are used wherever a key is absent.
        val defaults = PrivacyPreferences()
        val overrideIds = this[Keys.PRIVACY_OVERRIDE_IDS].orEmpty()
        // A missing per-community key falls back to the built-in default, not to the stored global
        // value: with global presence stored as false and no presence key for community "c1", the
        // override's presenceEnabled is defaults.presenceEnabled.
        val overrides = overrideIds.associateWith { id ->
            CommunityPrivacyOverride(
                presenceEnabled = this[Keys.communityPresence(id)] ?: defaults.presenceEnabled,
                typingEnabled = this[Keys.communityTyping(id)] ?: defaults.typingEnabled,
                readReceiptsEnabled = this[Keys.communityReadReceipts(id)]
                    ?: defaults.readReceiptsEnabled,
            )
        }
        return PrivacyPreferences(
            presenceEnabled = this[Keys.PRESENCE_ENABLED] ?: defaults.presenceEnabled,
            typingEnabled = this[Keys.TYPING_ENABLED] ?: defaults.typingEnabled,
            readReceiptsEnabled = this[Keys.READ_RECEIPTS_ENABLED] ?: defaults.readReceiptsEnabled,
            linkPreviewsEnabled = this[Keys.LINK_PREVIEWS_ENABLED] ?: defaults.linkPreviewsEnabled,
            screenshotProtection = this[Keys.SCREENSHOT_PROTECTION] ?: defaults.screenshotProtection,
            communityOverrides = overrides,
        )
    }

    /**
     * Unlike the boolean fields, the quiet-hour bounds get no default, so an absent key stays
     * null, which setQuietHours uses to mean no quiet hours.
     */
    internal fun Preferences.toNotificationPreferences(): NotificationPreferences {
        val defaults = NotificationPreferences()
        return NotificationPreferences(
            defaultLevel = this[Keys.NOTIFY_DEFAULT_LEVEL]
                ?.let { NotifyLevel.fromWireOrNull(it) }
                ?: defaults.defaultLevel,
            showContentPreview = this[Keys.NOTIFY_SHOW_PREVIEW] ?: defaults.showContentPreview,
            showSenderName = this[Keys.NOTIFY_SHOW_SENDER] ?: defaults.showSenderName,
            soundEnabled = this[Keys.NOTIFY_SOUND] ?: defaults.soundEnabled,
            vibrationEnabled = this[Keys.NOTIFY_VIBRATION] ?: defaults.vibrationEnabled,
            quietHoursStartMinute = this[Keys.NOTIFY_QUIET_START],
            quietHoursEndMinute = this[Keys.NOTIFY_QUIET_END],
        )
    }

    /**
     * The theme string is parsed the same way as the notify level, with the constructor default
     * used when the key is absent or unparseable.
     */
    internal fun Preferences.toDisplayPreferences(): DisplayPreferences {
        val defaults = DisplayPreferences()
        return DisplayPreferences(
            themeMode = this[Keys.DISPLAY_THEME_MODE]
                ?.let { ThemeMode.fromWireOrNull(it) }
                ?: defaults.themeMode,
            dynamicColorEnabled = this[Keys.DISPLAY_DYNAMIC_COLOR] ?: defaults.dynamicColorEnabled,
        )
    }

    // ── Clés ────────────────────────────────────────────────

    internal object Keys {
        // Globaux privacy
        val PRESENCE_ENABLED = booleanPreferencesKey("privacy_presence_enabled")
        val TYPING_ENABLED = booleanPreferencesKey("privacy_typing_enabled")
        val READ_RECEIPTS_ENABLED = booleanPreferencesKey("privacy_read_receipts_enabled")
        val LINK_PREVIEWS_ENABLED = booleanPreferencesKey("privacy_link_previews_enabled")
        val SCREENSHOT_PROTECTION = booleanPreferencesKey("privacy_screenshot_protection")

        // Index + surcharges par communauté
        val PRIVACY_OVERRIDE_IDS = stringSetPreferencesKey("privacy_override_community_ids")

        /**
         * Each community's three key names are built from a fixed prefix plus its id, and values
         * are found only by that exact name, so changing a prefix leaves previously stored
         * overrides unreadable.
         */
        fun communityPresence(id: String) = booleanPreferencesKey("privacy_presence_$id")
        fun communityTyping(id: String) = booleanPreferencesKey("privacy_typing_$id")
        fun communityReadReceipts(id: String) = booleanPreferencesKey("privacy_receipts_$id")

        // Modération
        val BLOCKED_USER_IDS = stringSetPreferencesKey("moderation_blocked_user_ids")

        // Notifications + affichage
        val NOTIFY_DEFAULT_LEVEL = stringPreferencesKey("notify_default_level")
        val NOTIFY_SHOW_PREVIEW = booleanPreferencesKey("notify_show_content_preview")
        val NOTIFY_SHOW_SENDER = booleanPreferencesKey("notify_show_sender_name")
        val NOTIFY_SOUND = booleanPreferencesKey("notify_sound_enabled")
        val NOTIFY_VIBRATION = booleanPreferencesKey("notify_vibration_enabled")
        /**
         * Values are minutes since midnight: 22:30 is stored as 22 × 60 + 30 = 1350.
         */
        val NOTIFY_QUIET_START = intPreferencesKey("notify_quiet_hours_start_minute")
        val NOTIFY_QUIET_END = intPreferencesKey("notify_quiet_hours_end_minute")
        val DISPLAY_THEME_MODE = stringPreferencesKey("display_theme_mode")
        val DISPLAY_DYNAMIC_COLOR = booleanPreferencesKey("display_dynamic_color")
    }

    /**
     * The range is checked only in setQuietHours; the mapper returns whatever integer is stored
     * without checking it.
     */
    private companion object {
        // Minutes d'une journée : 0 à 23 h 59.
        val MINUTES_RANGE = 0..1439
    }
}
