/*
 * Plays the Firebase Messaging side by calling EssePushService directly: one test delivers a push,
 * another hands over a new token. aMessageWaitsInAliceRoom builds the needed state: alice signed
 * up and in bob's community room, with one launch to load its rooms. A message row from bob's
 * device is then written after the app has closed. The tests then check the notification posted,
 * the retried WorkManager sync when the server is down, or the token saved on the device row.
 */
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
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import io.github.jan.supabase.postgrest.from
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import com.garrevel.testing.whileAppRuns
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Firebase Messaging's part is played by calling the service's methods, as the platform does. */
@RunWith(AndroidJUnit4::class)
class PushJourneyTest {
    /**
     * The same rule chain as the other journeys. The server must be running for bob's client calls
     * and the sync.
     */
    private val app = EsseApp()
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)

    /**
     * The application context reaches the NotificationManager shadow and WorkManager.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Alice, signed up through the app, is in bob's community room and has seen its rooms once; bob
     * then writes in it (from a device of his own, so the message is unreadable here).
     */
    private fun aMessageWaitsInAliceRoom(): String {
        // Alice's profile id is needed to add her membership by hand.
        compose.signUpThroughTheApp("alice")
        val bob = app.peer("bob")
        val database = app.server.database
        val alice = database.find("profile", "handle" to "alice")!!.text("id")!!
        // Bob's client creates the community and the room as bob. Each insert returns its row via
        // select(), and decodeSingle yields that row's id.
        val roomId = whileAppRuns {
            val community = bob.client.from("community").insert(buildJsonObject {
                put("slug", "jardin"); put("name", "Jardin"); put("created_by", bob.userId)
            }) { select() }.decodeSingle<JsonObject>().getValue("id").jsonPrimitive.content
            // Alice becomes a member directly, without an invitation flow.
            database.insertRow("community_member", mutableMapOf<String, JsonElement>("community_id" to JsonPrimitive(community), "user_id" to JsonPrimitive(alice),
                "role" to JsonPrimitive("member"), "joined_at" to JsonPrimitive("2026-01-01T10:00:00Z")))
            bob.client.from("room").insert(buildJsonObject { put("community_id", community); put("name", "général"); put("created_by", bob.userId) }) {
                select()
            }.decodeSingle<JsonObject>().getValue("id").jsonPrimitive.content
        }
        // One launch lets the app load the community and its room. The test only continues once "#
        // général" shows.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Jardin")
            compose.onNodeWithText("Jardin").performClick()
            compose.waitForText("# général")
        }
        // Every column is a string except seq, which is added afterwards as a number. The sender
        // device is bob's own, so alice's device cannot decrypt the message.
        database.insertRow("message", listOf("id" to "m1", "room_id" to roomId, "sender_id" to bob.userId, "sender_device" to "d-bob",
            "client_msg_id" to "c1", "session_id" to "s-bob", "algo" to "megolm", "ciphertext" to "AAAA", "franking_tag" to "AAAA",
            "created_at" to "2026-12-17T10:00:00Z").associate<Pair<String, String>, String, JsonElement> { (column, value) -> column to JsonPrimitive(value) }.toMutableMap()
            .apply { put("seq", JsonPrimitive(1)) })
        // The room id is returned; the push tests do not use it.
        return roomId
    }

    /**
     * The RemoteMessage carries an empty Bundle, so the service gets no message content in the
     * push.
     */
    private fun pushArrives() = Robolectric.setupService(EssePushService::class.java).onMessageReceived(RemoteMessage(Bundle()))

    @Test
    fun aPushSyncsTheNewMessageAndPostsOneNotification() {
        aMessageWaitsInAliceRoom()
        pushArrives()
        // The Robolectric shadow exposes every notification posted so far.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        compose.waitForServer { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        // Exactly one notification is expected, on channel "esse_messages".
        assertEquals("esse_messages", notification.channelId)
        // The text says the message cannot be decrypted, because the message came from bob's
        // device.
        assertEquals("Message impossible à déchiffrer", notification.extras.getString("android.text"))
    }

    @Test
    fun withTheServerStoppedThePushSyncIsRetried() {
        aMessageWaitsInAliceRoom()
        // With the server stopped, the sync the push starts has to fail.
        app.server.stop()
        pushArrives()
        // Passes once unique work "esse.sync.push" is enqueued again after at least one run
        // attempt, which shows the failed sync was retried.
        compose.waitForServer {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork("esse.sync.push").get()
                .any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 }
        }
    }

    @Test
    fun aNewTokenLandsOnThisDevicesRow() {
        compose.signUpThroughTheApp("alice")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Vos communautés")
            // The token must reach the current device's row, the only device row after sign-up.
            Robolectric.setupService(EssePushService::class.java).onNewToken("jeton-1")
            compose.waitForServer { app.server.database.rows("device").single().text("push_token") == "jeton-1" }
        }
    }
}
