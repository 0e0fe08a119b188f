/*
 * Walks one new user through sign-up and device registration in the UI, then launches the activity
 * again and expects the communities screen. The rule chain puts recoveryPhraseStop outermost,
 * around the server rule and the compose rule. The @After method checks the server's rows: a
 * profile with the entered display name, a single device owned by it, and 20 one-time prekeys for
 * that device. It also checks that the second launch was reached.
 */
package com.garrevel.feature.auth

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import com.garrevel.testing.recoveryPhraseStop
import com.garrevel.testing.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/**
 * Sign-up and device setup from the app's start, on to the recovery phrase, where the demo build
 * stops on purpose; then the app's next start, signed in with this device registered.
 */
@RunWith(AndroidJUnit4::class)
class SignUpJourneyTest {
    private val app = EsseApp()
    private val compose = createEmptyComposeRule()
    /**
     * An outer rule wraps the inner ones, so the app rule is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)
    private var reopenedOnCommunities = false

    @Test
    fun aNewUserSignsUpRegistersThisDeviceThenReopensOnTheCommunities() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Se connecter")
            compose.onNodeWithText("Pas encore de compte ? Créer un coffre").performClick()
            compose.onNodeWithText("Adresse e-mail").performTextInput("alice@esse.test")
            compose.onNodeWithText("Pseudonyme").performTextInput("alice")
            compose.onNodeWithText("Nom affiché").performTextInput("Alice Martin")
            compose.onNodeWithText("Mot de passe").performTextInput("motdepasse")
            compose.onNodeWithText("Créer mon compte").performClick()
            compose.waitForText("Nommer cet appareil")
            compose.onNodeWithText("Enregistrer cet appareil").performClick()
            // The first launch ends on the preparation message that follows device registration.
            compose.waitForText("Préparation de votre trousseau…")
        }
        // The second launch must open straight on the communities screen, with no sign-in in
        // between.
        ActivityScenario.launch(MainActivity::class.java).use { compose.waitForText("Communautés") }
        reopenedOnCommunities = true
    }

    @After
    fun theAccountAndThisDeviceArePublished() {
        // The profile is looked up by handle; the !! fails if sign-up created none.
        val profile = app.server.database.find("profile", "handle" to "alice")!!
        assertEquals("Alice Martin", profile.text("display_name"))
        val device = app.server.database.rows("device").single()
        assertEquals(profile.text("id"), device.text("user_id"))
        // Only prekeys whose device_id is this device's id are counted, and 20 are expected after
        // registration.
        assertEquals(20, app.server.database.rows("one_time_prekey").count { it.text("device_id") == device.text("id") })
        // Checked after the server rows, so a missing profile or device is reported before a
        // journey that stopped early.
        assertTrue("the second start opened the communities", reopenedOnCommunities)
    }
}
