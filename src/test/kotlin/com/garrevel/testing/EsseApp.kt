package com.garrevel.testing

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.garrevel.BuildConfig
import com.garrevel.MainActivity
import com.garrevel.core.network.EsseSupabaseClient
import com.garrevel.stubs.supabase.SupabaseStandIn
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.realtime.Realtime
import io.github.jan.supabase.serializer.KotlinXSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.robolectric.Shadows.shadowOf
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** The app's host for one test: AndroidHost's start, and the backend stand-in on its port. */
class EsseApp : ExternalResource() {
    lateinit var server: SupabaseStandIn
        private set

    override fun before() {
        AndroidHost.start()
        server = SupabaseStandIn.start()
    }

    override fun after() = server.stop()

    /**
     * Another person on the same server, with a client of their own whose session stays in memory,
     * apart from the app's.
     */
    fun peer(handle: String): Peer = whileAppRuns {
        val client = createSupabaseClient(BuildConfig.SUPABASE_URL, BuildConfig.SUPABASE_ANON_KEY) {
            defaultSerializer = KotlinXSerializer(EsseSupabaseClient.json)
            install(Auth) {
                sessionManager = MemorySessionManager()
                enableLifecycleCallbacks = false
            }
            install(Postgrest)
            install(Functions)
            install(Realtime)
        }
        client.auth.signUpWith(Email) {
            email = "$handle@esse.test"
            password = PASSWORD
            data = buildJsonObject { put("handle", handle) }
        }
        Peer(client.auth.currentUserOrNull()!!.id, client)
    }

    companion object {
        const val PASSWORD = "motdepasse"
    }
}

class Peer(val userId: String, val client: SupabaseClient)

/**
 * Signs [handle] up through the app's screens and registers this device. The demo build then stops
 * at the recovery phrase (a test that calls this declares DemoStop("Création de phrase de
 * récupération")); the app's next start opens the communities, signed in.
 */
fun ComposeTestRule.signUpThroughTheApp(handle: String) {
    ActivityScenario.launch(MainActivity::class.java).use {
        waitForText("Se connecter")
        onNodeWithText("Pas encore de compte ? Créer un coffre").performClick()
        onNodeWithText("Adresse e-mail").performTextInput("$handle@esse.test")
        onNodeWithText("Pseudonyme").performTextInput(handle)
        onNodeWithText("Nom affiché").performTextInput(handle.replaceFirstChar { it.uppercase() })
        onNodeWithText("Mot de passe").performTextInput(EsseApp.PASSWORD)
        onNodeWithText("Créer mon compte").performClick()
        waitForText("Nommer cet appareil")
        onNodeWithText("Enregistrer cet appareil").performClick()
        waitForText("Préparation de votre trousseau…")
    }
}

/** From the communities screen, fills the community form and creates the community. */
fun ComposeTestRule.createCommunityThroughTheApp(name: String, description: String = "") {
    onNodeWithContentDescription("Créer une communauté").performClick()
    onNodeWithText("Nom").performTextInput(name)
    if (description.isNotEmpty()) onNodeWithText("Description").performTextInput(description)
    onNodeWithText("Créer la communauté").performScrollTo().performClick()
}

/** The demo's stop at the recovery phrase, which every sign-up through the app reaches. */
fun recoveryPhraseStop() = DemoStop("Création de phrase de récupération")

/** Waits until a node shows [text] (screens load through the network and the database). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(30_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits on what the server or a peer sees; the app's main thread runs meanwhile (workers start there). */
fun ComposeTestRule.waitForServer(condition: () -> Boolean) =
    waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/**
 * The demo build stops on purpose where it would need the missing encryption engine (the Demo*
 * ports throw NotImplementedError, as the demo warning tells the user): a test that goes that far
 * expects that stop, there and nowhere else.
 */
class DemoStop(private val where: String) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val stop = runCatching { base.evaluate() }.exceptionOrNull()
            if (stop !is NotImplementedError || stop.message?.contains(where) != true) {
                throw AssertionError("the demo was to stop at \"$where\"", stop)
            }
        }
    }
}
