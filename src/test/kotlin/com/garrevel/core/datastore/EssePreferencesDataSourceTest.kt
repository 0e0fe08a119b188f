/*
 * Exercises EssePreferencesDataSource over a DataStore written to a temporary folder. It covers
 * privacy globals with per-community overrides, the blocked-user set, and notification and display
 * settings, including how bad input is refused. Each test instance has its own IO scope for the
 * store, cancelled after the test.
 */
package com.garrevel.core.datastore

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.core.model.NotifyLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EssePreferencesDataSourceTest {
    @get:Rule val folder = TemporaryFolder()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Lazy, so the store is built on first use inside a test, after the temporary folder rule has
     * created its folder.
     */
    private val source by lazy {
        // newFile reserves a unique path and the file is deleted at once, so the store begins with
        // no file there.
        EssePreferencesDataSource(
            PreferenceDataStoreFactory.create(scope = scope) { folder.newFile("esse.preferences_pb").also { it.delete() } },
        )
    }

    /**
     * Cancelling the scope stops the DataStore's coroutines once the test ends.
     */
    @After
    fun stop() = scope.cancel()

    @Test
    fun privacyGlobalsAndCommunityOverridesReadBack() = runBlocking<Unit> {
        // With nothing written yet, the store reads back the default PrivacyPreferences.
        assertEquals(PrivacyPreferences(), source.privacyPreferences.first())
        source.setPrivacyGlobals(PrivacyPreferences(presenceEnabled = false, screenshotProtection = true))
        // The typing flag is set on its own after the globals, and both writes stick.
        source.setTypingEnabled(false)
        val override = CommunityPrivacyOverride(presenceEnabled = true, typingEnabled = true, readReceiptsEnabled = false)
        source.setCommunityPrivacyOverride("k1", override)
        source.setCommunityPrivacyOverride("k2", override)

        var privacy = source.privacyPreferences.first()
        assertFalse(privacy.presenceEnabled)
        assertFalse(privacy.typingEnabled)
        assertEquals(true, privacy.screenshotProtection)
        assertEquals(mapOf("k1" to override, "k2" to override), privacy.communityOverrides)
        assertEquals(override, privacy.effectiveFor("k1"))

        source.clearCommunityPrivacyOverride("k1")
        privacy = source.privacyPreferences.first()
        assertEquals(setOf("k2"), privacy.communityOverrides.keys)
        // With k1's override cleared, effectiveFor falls back to the globals: presence false,
        // typing false and read receipts true.
        assertEquals(CommunityPrivacyOverride(false, false, true), privacy.effectiveFor("k1"))
    }

    @Test
    fun blockedUsersAreASetAndBlankIdsAreRefused() = runBlocking<Unit> {
        source.blockUser("u1")
        // Blocking u1 twice leaves one entry.
        source.blockUser("u1")
        source.blockUser("u2")
        source.unblockUser("u1")
        assertEquals(setOf("u2"), source.blockedUserIds.first())
        // The blank id throws IllegalArgumentException; runBlocking is needed because blockUser
        // suspends.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { source.blockUser(" ") } }
    }

    @Test
    fun notificationAndDisplaySettingsRoundTripThroughTheirWireValues() = runBlocking<Unit> {
        source.setDefaultNotifyLevel(NotifyLevel.MENTIONS)
        source.setThemeMode(ThemeMode.DARK)
        // Quiet hours are minutes of the day: 22:30 is 22*60+30 = 1350 and 7:00 is 420.
        source.setQuietHours(22 * 60 + 30, 7 * 60)
        assertEquals(NotifyLevel.MENTIONS, source.notificationPreferences.first().defaultLevel)
        assertEquals(ThemeMode.DARK, source.displayPreferences.first().themeMode)

        // Each bound is cleared on its own; an out-of-range bound writes nothing.
        source.setQuietHours(null, 7 * 60)
        var notifications = source.notificationPreferences.first()
        assertNull(notifications.quietHoursStartMinute)
        assertEquals(420, notifications.quietHoursEndMinute)
        // 1440 is one past the last minute of a day, so this end bound is refused.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { source.setQuietHours(0, 1440) } }
        notifications = source.notificationPreferences.first()
        assertNull(notifications.quietHoursStartMinute)
        assertEquals(420, notifications.quietHoursEndMinute)
    }
}
