/*
 * Starts the app from its launcher intent and checks that the demo warning comes first. It then
 * follows the warning's button to MainActivity and waits for the sign-in screen.
 */
package com.garrevel

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.demo.DemoWarningActivity
import com.garrevel.testing.EsseApp
import com.garrevel.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The app as Android starts it: the launcher's demo warning, then MainActivity on sign-in. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val app = EsseApp()
    /**
     * An empty compose rule hosts no activity of its own; it reaches the ones that
     * ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theLauncherWarnsThenOpensSignInWhenNobodyIsSignedIn() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // This is the launch intent as the manifest declares it; the !! fails the test if the
        // package declares none.
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        assertEquals(DemoWarningActivity::class.java.name, launcher.component!!.className)

        ActivityScenario.launch<DemoWarningActivity>(launcher).use { warning ->
            compose.onNodeWithText("Version de démonstration").assertExists()
            compose.onNodeWithText("J'ai compris, ouvrir la démo").performClick()
            // Robolectric records the started activity rather than showing it, so the test
            // launches the recorded intent itself below.
            val next = shadowOf(application).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            // The warning finishes itself once it has started MainActivity.
            warning.onActivity { assertEquals(true, it.isFinishing) }

            ActivityScenario.launch<MainActivity>(next).use {
                compose.waitForText("Se connecter")
            }
        }
    }
}
