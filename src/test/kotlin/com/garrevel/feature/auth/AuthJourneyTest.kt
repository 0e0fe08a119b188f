/*
 * Drives the sign-in and sign-up screens from MainActivity's launch against the EsseApp rule's
 * server, finding fields and buttons by their French labels. Accounts that must already exist are
 * made beforehand through a NetworkModule client, outside the UI. The tests cover a taken handle,
 * a taken email and the weak-password hint. They also cover a wrong and then a right password
 * reaching device naming, and a magic-link request that the server records.
 */
package com.garrevel.feature.auth

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.di.NetworkModule
import com.garrevel.testing.EsseApp
import com.garrevel.testing.waitForText
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The auth graph's jobs, from MainActivity's start, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class AuthJourneyTest {
    /**
     * Gives the tests the server's database and auth records for their final checks.
     */
    @get:Rule val app = EsseApp()
    /**
     * An empty compose rule, because each test launches MainActivity itself through
     * ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Finds the field by its label text and types into it. performTextInput adds to any text
     * already there.
     */
    fun input(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    /**
     * Waits for the sign-in screen, switches to account creation and fills all four fields before
     * submitting. Callers wait for the outcome themselves.
     */
    fun signUp(email: String, handle: String) {
        compose.waitForText("Se connecter")
        compose.onNodeWithText("Pas encore de compte ? Créer un coffre").performClick()
        input("Adresse e-mail", email)
        input("Pseudonyme", handle)
        input("Nom affiché", "Alice Martin")
        input("Mot de passe", "motdepasse")
        compose.onNodeWithText("Créer mon compte").performClick()
    }

    /** An account made beforehand, as another install of the app would. */
    private fun existingAccount(email: String, handle: String) = runBlocking {
        NetworkModule.provideSupabaseClient().auth.signUpWith(Email) {
            this.email = email
            password = "motdepasse"
            data = buildJsonObject { put("handle", handle) }
        }
    }

    @Test
    fun aTakenHandleOrEmailAndAWeakPasswordShowTheirMessages() {
        existingAccount("bob@esse.test", "bob")
        ActivityScenario.launch(MainActivity::class.java).use {
            // A new email with the existing handle must be refused with the in-use message.
            signUp("alice@esse.test", "bob")
            compose.waitForText("Cette adresse ou ce pseudonyme est déjà utilisé.")
            // With the dialog closed, one more character in the password field must show the
            // minimum-length hint straight away, without submitting.
            compose.onNodeWithText("Fermer").performClick()
            compose.onNodeWithText("Mot de passe").performTextInput("x")
            compose.onNodeWithText("Mot de passe trop faible : 8 caractères au moins.").assertExists()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // The reverse case: the existing email with a new handle gets the same message.
            signUp("bob@esse.test", "alice")
            compose.waitForText("Cette adresse ou ce pseudonyme est déjà utilisé.")
        }
        // Only the account made beforehand has a profile, so neither refused sign-up left a row
        // behind.
        assertEquals(1, app.server.database.rows("profile").size)
    }

    @Test
    fun signInRefusesAWrongPasswordThenGoesOnToDeviceSetup() {
        existingAccount("bob@esse.test", "bob")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Se connecter")
            input("Adresse e-mail", "bob@esse.test")
            input("Mot de passe", "mauvais-mot")
            compose.onNodeWithText("Déverrouiller").performClick()
            compose.waitForText("Identifiants incorrects.")
            // The field is cleared first, because typing would otherwise add the right password to
            // the wrong one.
            compose.onNodeWithText("Mot de passe").performTextClearance()
            input("Mot de passe", "motdepasse")
            compose.onNodeWithText("Déverrouiller").performClick()
            compose.waitForText("Nommer cet appareil")
        }
    }

    @Test
    fun aMagicLinkRequestReachesTheServer() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Se connecter")
            input("Adresse e-mail", "carol@esse.test")
            compose.onNodeWithText("Recevoir un lien de connexion").performClick()
            compose.waitForText("Un lien vous a été envoyé", substring = true)
        }
        // The server keeps the email of each magic-link request, and exactly one was made.
        assertEquals(listOf("carol@esse.test"), app.server.auth.magicLinkRequests)
    }
}
