package com.garrevel.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import com.garrevel.testing.recoveryPhraseStop
import com.garrevel.testing.signUpThroughTheApp
import com.garrevel.testing.waitForServer
import com.garrevel.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Firebase Messaging's part is played by calling the service's methods, as the platform does. */
@RunWith(AndroidJUnit4::class)
class PushJourneyTest {
    private val app = EsseApp()
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)

    @Test
    fun aNewTokenLandsOnThisDevicesRow() {
        compose.signUpThroughTheApp("alice")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Vos communautés")
            Robolectric.setupService(EssePushService::class.java).onNewToken("jeton-1")
            compose.waitForServer { app.server.database.rows("device").single().text("push_token") == "jeton-1" }
        }
    }
}
