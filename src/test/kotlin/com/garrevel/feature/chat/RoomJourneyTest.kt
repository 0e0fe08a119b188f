/*
 * Runs a whole room session. The user signs up through the UI, a peer from app.peer creates a
 * community and a room, and the user's membership row is written straight into the server's
 * database. The test sends, replies, edits, deletes and reacts, retries a send refused while
 * muted, and swaps typing events with the peer's realtime transport, checking server rows along
 * the way. Afterwards it reads the room's messages as the peer and checks their order and their
 * edit and delete markers. journeyDone is set only at the very end and asserted in @After.
 */
package com.garrevel.feature.chat

import androidx.compose.ui.test.onAllNodesWithText
import io.github.jan.supabase.postgrest.query.Order
import java.time.OffsetDateTime
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.core.network.realtime.RealtimeEvent
import com.garrevel.core.network.realtime.SupabaseRealtimeTransport
import com.garrevel.stubs.supabase.Row
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import com.garrevel.testing.Peer
import com.garrevel.testing.recoveryPhraseStop
import com.garrevel.testing.signUpThroughTheApp
import com.garrevel.testing.waitForServer
import com.garrevel.testing.waitForText
import com.garrevel.testing.whileAppRuns
import io.github.jan.supabase.postgrest.from
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** A room's jobs from the app's start: the app's user and a peer in one community room. */
@RunWith(AndroidJUnit4::class)
class RoomJourneyTest {
    private val app = EsseApp()
    private val compose = createEmptyComposeRule()
    /**
     * The stop rule is outermost, so it wraps both the server rule and the compose rule.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)

    private lateinit var bob: Peer
    private lateinit var roomId: String
    /**
     * Holds the user's profile id, not a handle; it is compared with membership rows, typing
     * events and sender ids.
     */
    private lateinit var alice: String
    private var journeyDone = false
    /**
     * A getter, so each read filters the server's current message rows by room and waitForServer
     * checks see rows as they land.
     */
    private val messages: List<Row> get() = app.server.database.rows("message").filter { it.text("room_id") == roomId }

    /** Alice signs up through the app; Bob's community has a room that both are members of. */
    private fun aliceAndBobInOneRoom() {
        compose.signUpThroughTheApp("alice")
        bob = app.peer("bob")
        // The user id is read from the profile row that sign-up created, found by handle.
        alice = app.server.database.find("profile", "handle" to "alice")!!.text("id")!!
        // whileAppRuns hands back the block's last value, here the new room's id.
        roomId = whileAppRuns {
            val community = bob.client.from("community").insert(buildJsonObject {
                put("slug", "jardin"); put("name", "Jardin"); put("visibility", "listed"); put("created_by", bob.userId)
            }) { select() }.decodeSingle<JsonObject>().getValue("id").jsonPrimitive.content
            // The membership is written straight into the database rather than joined through an
            // invite. muted_until and banned_at start as null, and the mute step later sets
            // muted_until on this row.
            app.server.database.insertRow("community_member", mutableMapOf("community_id" to JsonPrimitive(community),
                "user_id" to JsonPrimitive(alice), "role" to JsonPrimitive("member"), "joined_at" to JsonPrimitive("2024-01-01T00:00:00Z"),
                "muted_until" to JsonNull, "banned_at" to JsonNull))
            // The room is inserted by the peer, who created the community, with select() so the
            // server returns its id.
            bob.client.from("room").insert(buildJsonObject {
                put("community_id", community); put("type", "text"); put("name", "Général"); put("created_by", bob.userId)
            }) { select() }.decodeSingle<JsonObject>().getValue("id").jsonPrimitive.content
        }
    }

    /** From the communities, through the community's rooms, into the room. */
    private fun openRoom() {
        // Each screen's text is awaited before clicking, because navigation and loading are
        // asynchronous.
        compose.waitForText("Jardin")
        compose.onNodeWithText("Jardin").performClick()
        compose.waitForText("# Général")
        compose.onNodeWithText("# Général").performClick()
        compose.waitForText("Salon")
    }

    private fun send(text: String) {
        // onNode needs exactly one match, so the composer must be the only text field on screen.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Envoyer").performClick()
    }

    /**
     * Scrolls the list to the message first, since a lazy list may not have composed a message
     * that is off screen. It then long-clicks the message, waits for the menu entry and picks it.
     */
    private fun actions(text: String, action: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performTouchInput { longClick() }
        compose.waitForText(action)
        compose.onNodeWithText(action).performClick()
    }

    @Test
    fun sendReplyEditDeleteReactRetryAndTypingReachTheOtherMember() {
        aliceAndBobInOneRoom()
        // The peer's own transport, used both to hear the user's typing and to send the peer's.
        val bobRealtime = SupabaseRealtimeTransport(bob.client)
        // A CopyOnWriteArrayList because the collector appends on an IO thread while the test
        // thread reads.
        val bobHears = CopyOnWriteArrayList<RealtimeEvent.Typing>()
        // Collection starts before the activity launches and runs until it is cancelled after the
        // activity closes.
        val listening = CoroutineScope(Dispatchers.IO).launch { bobRealtime.roomPresence(roomId).collect { bobHears += it } }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openRoom()
            send("Bonjour")
            send("Deuxième")
            send("Troisième")
            // Sends are checked on the server and not only on screen: all three rows must land
            // before the reply.
            compose.waitForServer { messages.size == 3 }
            actions("Deuxième", "Répondre")
            // The reply banner must be showing before sending, so the fourth message goes out as a
            // reply.
            compose.waitForText("Réponse à Alice")
            send("Une réponse")
            compose.waitForServer { messages.size == 4 }
            actions("Troisième", "Modifier")
            // Cleared before typing the correction, because input adds to what the field holds.
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("Troisième, corrigé")
            compose.onNodeWithContentDescription("Enregistrer").performClick()
            compose.waitForText("Troisième, corrigé")
            actions("Bonjour", "Supprimer pour tout le monde")
            compose.waitForText("Message supprimé")

            // A reaction is added, then taken back by touching it.
            actions("Troisième, corrigé", "👍")
            compose.waitForText("👍 1")
            // Both the count on screen and a single server row must appear; touching the chip then
            // has to remove the row.
            compose.waitForServer { app.server.database.rows("reaction").size == 1 }
            compose.onNodeWithText("👍 1").performClick()
            compose.waitForServer { app.server.database.rows("reaction").isEmpty() }

            // Refused by the server (Alice muted): failed, then sent again once she may speak.
            val membership = app.server.database.find("community_member", "user_id" to alice)!!
            // The row returned by find is changed directly, with no request through a client, and
            // is set one hour ahead so that the next send is refused.
            membership["muted_until"] = JsonPrimitive(OffsetDateTime.now().plusHours(1).toString())
            send("Après le silence")
            // Waits up to 15 seconds for the failed message's retry button.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Renvoyer").fetchSemanticsNodes().isNotEmpty() }
            // The mute is lifted before retry is touched, so the resend can pass.
            membership["muted_until"] = JsonNull
            compose.onNodeWithText("Renvoyer").performClick()
            // The resend lands as the fifth row, and the retry button must then disappear.
            compose.waitForServer { messages.size == 5 }
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Renvoyer").fetchSemanticsNodes().isEmpty() }

            // Typing, both ways.
            compose.onNode(hasSetTextAction()).performTextInput("Je tape")
            // Typing alone, with nothing sent, must reach the peer as a typing event carrying the
            // user's id.
            compose.waitForServer { bobHears.any { it.userId == alice && it.isTyping } }
            // The peer repeats its typing event every 200 ms until the screen shows it, so an
            // event sent before the room has subscribed does not stall the test.
            compose.waitUntil(15_000) {
                whileAppRuns { bobRealtime.sendTyping(roomId, bob.userId, true) }
                Thread.sleep(200)
                compose.onAllNodesWithText("bob écrit…").fetchSemanticsNodes().isNotEmpty()
            }
        }
        // Stops the peer's presence collector once the activity has closed.
        listening.cancel()
        // Bob syncs: four messages and the resent one, in order, one edited and one deleted.
        val rows = whileAppRuns {
            // Read through the peer's client and ordered by seq, so the checks cover what another
            // member syncs.
            bob.client.from("message").select { filter { eq("room_id", roomId) }; order("seq", Order.ASCENDING) }.decodeList<JsonObject>()
        }
        // A column counts as set only when it is present and not JSON null.
        fun isSet(row: JsonObject, column: String) = row[column].let { it != null && it !is JsonNull }
        // Seq runs from 1 to 5 with no gap, so the refused attempt took no number before it was
        // resent.
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L), rows.map { it.getValue("seq").jsonPrimitive.content.toLong() })
        // Only the third message, the corrected one, has edited_at; the next check expects
        // deleted_at only on the first, deleted for everyone.
        assertEquals(listOf(false, false, true, false, false), rows.map { isSet(it, "edited_at") })
        assertEquals(listOf(true, false, false, false, false), rows.map { isSet(it, "deleted_at") })
        // Every row's sender is the user, so nothing went out under the peer's id.
        assertEquals(listOf(alice), rows.map { it.getValue("sender_id").jsonPrimitive.content }.distinct())
        journeyDone = true
    }

    /** The demo's stop ends the test; this checks the journey went all the way before it. */
    @After
    fun theJourneyWentThrough() = assertTrue("the room's journey went through", journeyDone)
}
