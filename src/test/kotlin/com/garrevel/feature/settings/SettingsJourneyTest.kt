/*
 * Runs privacy, consent, device and key-backup settings through MainActivity and checks the screen
 * state, the window flags or the server's rows. Each test signs up first and then launches the
 * app. openFromTheCommunities opens one settings screen from the top bar. The privacy tests reach
 * switches by position through switch(index), so the order of the global, per-community and
 * consent switches must match what the screen lays out. Extra server rows, such as a joined
 * community or a second device, are inserted before launch so the first load picks them up.
 */
package com.garrevel.feature.settings

import android.view.WindowManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.stubs.supabase.now
import com.garrevel.stubs.supabase.str
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import com.garrevel.testing.recoveryPhraseStop
import com.garrevel.testing.signUpThroughTheApp
import com.garrevel.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/**
 * The settings jobs from the app's start, reached from the community directory's top bar: each
 * test signs alice up through the app (the demo's stop at the recovery phrase), then starts the
 * app again, signed in.
 */
@RunWith(AndroidJUnit4::class)
class SettingsJourneyTest {
    /**
     * Supplies the server database; the alice profile lookups read it after sign-up.
     */
    private val app = EsseApp()
    private val compose = createEmptyComposeRule()
    /**
     * The rule order matches the other journey tests: recoveryPhraseStop outermost, then the app,
     * with the compose rule innermost.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)

    /**
     * Fails through !! if sign-up did not create the alice profile.
     */
    private fun aliceId() = app.server.database.find("profile", "handle" to "alice")!!.text("id")!!

    /** The privacy screen's switches in order: 5 global ones, 3 per joined community, 4 consents. */
    private fun switch(index: Int) = compose.onAllNodes(isToggleable())[index].performScrollTo()

    /**
     * `entry` is the top-bar content description. `waitFor` is a text only the target screen
     * shows, so the caller knows it has loaded.
     */
    private fun openFromTheCommunities(entry: String, waitFor: String) {
        compose.waitForText("Communautés")
        compose.onNodeWithContentDescription(entry).performClick()
        compose.waitForText(waitFor)
    }

    /**
     * One joined community adds three switches after the five global ones, so switch(5) is that
     * community's first switch.
     */
    @Test
    fun presenceOffAndACommunityOverrideAreKeptOnReturnAndScreenshotProtectionSecuresTheWindow() {
        compose.signUpThroughTheApp("alice")
        // The community and its owner membership are written under alice's id before launch, so
        // the privacy screen lists Atelier on first load.
        val userId = aliceId()
        app.server.database.insertRow(
            "community",
            mutableMapOf(
                "id" to str("c1"), "slug" to str("atelier"), "name" to str("Atelier"), "description" to str(null),
                "avatar_path" to str(null), "visibility" to str("invite_only"), "created_by" to str(userId),
                "created_at" to str(now()), "archived_at" to str(null),
            ),
        )
        app.server.database.insertRow(
            "community_member",
            mutableMapOf(
                "community_id" to str("c1"), "user_id" to str(userId), "role" to str("owner"), "joined_at" to str(now()),
                "muted_until" to str(null), "banned_at" to str(null),
            ),
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromTheCommunities("Confidentialité", "Présence en ligne")
            // Switch 0 is online presence.
            switch(0).performClick()
            // The reciprocity notice shows beside the switch's own explanation.
            val notice = "Si vous masquez votre présence, vous ne verrez pas celle des autres."
            // The notice first shows twice, then drops back to one copy. The test waits through
            // both counts before touching the community section.
            compose.waitUntil(15_000) { compose.onAllNodesWithText(notice).fetchSemanticsNodes().size == 2 }
            compose.waitUntil(15_000) { compose.onAllNodesWithText(notice).fetchSemanticsNodes().size == 1 }
            compose.waitForText("Atelier")
            compose.onNodeWithText("Suit les réglages généraux").assertExists()
            // This is the community's first switch. Changing it turns the community to its own
            // settings.
            switch(5).performClick()
            compose.waitForText("Réglages propres")

            // Leaving and reopening the screen checks that both changes were kept.
            compose.onNodeWithText("Retour").performScrollTo().performClick()
            openFromTheCommunities("Confidentialité", "Atelier")
            // Presence must still be off, and the override must still be on.
            switch(0).assertIsOff()
            compose.onNodeWithText("Réglages propres").assertExists()
            switch(5).assertIsOn()
            // Following the general settings again resets the label, with no switch touched.
            compose.onNodeWithText("Suivre les réglages généraux").performScrollTo().performClick()
            compose.waitForText("Suit les réglages généraux")

            // Switch 4 is taken here as screenshot protection. The wait passes only once
            // FLAG_SECURE is set on the activity's window.
            switch(4).performClick()
            compose.waitUntil(15_000) {
                var secure = false
                // onActivity runs on the main thread; the flag is read there and handed out
                // through `secure`.
                scenario.onActivity { secure = it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }
                secure
            }

            // Typing and read receipts turned off at once, before the store gives the first change back.
            val typingAndReceipts = compose.onAllNodes(isToggleable()).fetchSemanticsNodes().slice(1..2)
            // Both OnClick actions run in a single UI-thread task, so the second change is made
            // before any state from the first can come back.
            compose.runOnUiThread { typingAndReceipts.forEach { node -> node.config[SemanticsActions.OnClick].action?.invoke() } }
            // The assertions throw until both switches read off. runCatching turns that into
            // false, so the wait keeps polling.
            compose.waitUntil(15_000) { runCatching { switch(1).assertIsOff(); switch(2).assertIsOff() }.isSuccess }
        }
    }

    /**
     * With no joined community, index 5 is the first consent switch, the metrics one.
     */
    @Test
    fun aGrantedThenRevokedConsentChangesTheServersRow() {
        compose.signUpThroughTheApp("alice")
        ActivityScenario.launch(MainActivity::class.java).use {
            openFromTheCommunities("Confidentialité", "Mesures d’usage")
            // No joined community: the consents follow the 5 global switches, METRICS first.
            switch(5).performClick()
            // Granting writes a contribution_consent row for alice with scope metrics and policy
            // version "1".
            compose.waitUntil(15_000) { app.server.database.rows("contribution_consent").isNotEmpty() }
            val granted = app.server.database.rows("contribution_consent").single()
            assertEquals(aliceId(), granted.text("user_id"))
            assertEquals("metrics", granted.text("scope"))
            assertEquals("1", granted.text("policy_version"))
            assertNull(granted.text("revoked_at"))
            // The switch only shows on after the grant.
            compose.waitUntil(15_000) { runCatching { switch(5).assertIsOn() }.isSuccess }

            switch(5).performClick()
            // Revoking keeps the same single row and sets revoked_at on it, so single() still
            // holds.
            compose.waitUntil(15_000) { app.server.database.rows("contribution_consent").single().text("revoked_at") != null }
            compose.waitUntil(15_000) { runCatching { switch(5).assertIsOff() }.isSuccess }
        }
    }

    @Test
    fun theUserSeesTwoDevicesAndRevokesTheOtherOne() {
        compose.signUpThroughTheApp("alice")
        // Sign-up leaves exactly one device row, which is this device.
        val thisDevice = app.server.database.rows("device").single().text("id")
        // A second, unrevoked device for alice is added so the list shows two.
        app.server.database.insertRow(
            "device",
            mutableMapOf(
                "id" to str("tablette"), "user_id" to str(aliceId()), "display_name" to str("Tablette d'Alice"),
                "identity_key" to str("AAAA"), "signing_key" to str("AAAA"), "push_token" to str(null),
                "created_at" to str(now()), "last_seen_at" to str(null), "revoked_at" to str(null),
            ),
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            // The list is ready once the added device's name shows.
            openFromTheCommunities("Appareils", "Tablette d'Alice")
            compose.onNodeWithText("Cet appareil").assertExists()
            // Only the other device can be revoked.
            compose.onNodeWithText("Révoquer").performClick()
            compose.waitForText("Révoqué")
        }
        // The current device must stay unrevoked, and only the tablet row gets revoked_at.
        assertNull(app.server.database.find("device", "id" to thisDevice)!!.text("revoked_at"))
        assertTrue(app.server.database.find("device", "id" to "tablette")!!.text("revoked_at") != null)
    }

    @Test
    fun keyBackupShowsItsStatus() {
        // After sign-up with no backup set up, the screen shows it as off and offers to generate a
        // recovery phrase.
        compose.signUpThroughTheApp("alice")
        ActivityScenario.launch(MainActivity::class.java).use {
            openFromTheCommunities("Sauvegarde des clés", "Sauvegarde désactivée")
            compose.onNodeWithText("Générer une phrase de récupération").assertExists()
        }
    }
}
