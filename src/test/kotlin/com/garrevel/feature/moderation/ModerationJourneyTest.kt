/*
 * Runs the moderation and blocking flows through the real MainActivity and checks the rows those
 * flows write in the server database. Each test signs up through the app first. It then seeds rows
 * the flows need straight into the database: createCommunity, join and report write these, and
 * openMemberActions navigates to one member's action sheet. Each ActivityScenario block is a fresh
 * launch of the app, so a later block shows only what was persisted. Assertions placed after a
 * block read the database once the activity is closed.
 */
package com.garrevel.feature.moderation

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import com.garrevel.testing.createCommunityThroughTheApp
import com.garrevel.testing.recoveryPhraseStop
import com.garrevel.testing.signUpThroughTheApp
import com.garrevel.testing.waitForServer
import com.garrevel.testing.waitForText
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The moderation jobs from the app's start, signed in, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class ModerationJourneyTest {
    /**
     * Supplies the server database (app.server.database) and extra users (app.peer) used by every
     * test. It only works as a rule inside the chain below.
     */
    private val app = EsseApp()
    /**
     * An empty compose rule hosts no content of its own, so nodes appear only once
     * ActivityScenario launches MainActivity.
     */
    private val compose = createEmptyComposeRule()
    /**
     * RuleChain applies recoveryPhraseStop outermost and the compose rule innermost, so the app
     * rule is set up before the compose rule and torn down after it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)

    /** Creates a community through the app (its creator owns it) and returns its id. */
    private fun createCommunity(name: String, slug: String): String {
        // The create flow starts from the communities list, so that list must be on screen first.
        compose.waitForText("Vos communautés")
        compose.createCommunityThroughTheApp(name)
        // A new community opens on its empty room list. Seeing that text means the community row
        // has been written before it is looked up below.
        compose.waitForText("Aucun salon pour le moment.")
        // The caller passes the slug the app is expected to store for the name, for example
        // atelier-velo for "Atelier vélo". If the slug does not match, find returns null and the
        // !! fails the test.
        return app.server.database.find("community", "slug" to slug)!!.text("id")!!
    }

    /** From the communities, the member list of "Atelier vélo", then [userId]'s actions. */
    private fun openMemberActions(userId: String) {
        // Starts from the communities list and works only for the community named "Atelier vélo".
        compose.waitForText("Atelier vélo")
        compose.onNodeWithText("Atelier vélo").performClick()
        compose.onNodeWithContentDescription("Membres").performClick()
        // Member rows are labelled by user id, so the id doubles as the wait condition and the
        // click target.
        compose.waitForText(userId)
        compose.onNodeWithText(userId).performClick()
    }

    /**
     * Writes the membership directly as role member, with no mute and no ban, without going
     * through any join screen.
     */
    private fun join(communityId: String, userId: String) = app.server.database.insertRow("community_member", mutableMapOf(
        "community_id" to JsonPrimitive(communityId), "user_id" to JsonPrimitive(userId), "role" to JsonPrimitive("member"),
        "joined_at" to JsonPrimitive("2026-01-01T10:00:00Z"), "muted_until" to JsonNull, "banned_at" to JsonNull,
    ))

    /**
     * Writes a pending, undecided report with franking verdict match. The message and room ids are
     * derived from the report id: "rep-spam" gives m-rep-spam and r-rep-spam, which these tests
     * never create.
     */
    private fun report(id: String, communityId: String, reporter: String, reported: String, reason: String, at: String) =
        app.server.database.insertRow("report", mutableMapOf<String, JsonElement>(
            "id" to JsonPrimitive(id), "message_id" to JsonPrimitive("m-$id"), "room_id" to JsonPrimitive("r-$id"),
            "community_id" to JsonPrimitive(communityId), "reporter_id" to JsonPrimitive(reporter), "reported_id" to JsonPrimitive(reported),
            "reason" to JsonPrimitive(reason), "disclosed_body" to JsonPrimitive("…"), "franking_verdict" to JsonPrimitive("match"),
            "state" to JsonPrimitive("pending"), "created_at" to JsonPrimitive(at), "motivation" to JsonNull, "decided_at" to JsonNull,
            "decided_by" to JsonNull,
        ))

    /**
     * Two reports point in opposite directions, so the assertions can tell a dismissal from a ban
     * by which member ends up banned.
     */
    @Test
    fun aModeratorDismissesOneReportAndBansTheMemberAnotherConcerns() {
        // Sign-up must come first; the peers are then created on the same server.
        compose.signUpThroughTheApp("alice")
        val carol = app.peer("carol")
        val dave = app.peer("dave")
        ActivityScenario.launch(MainActivity::class.java).use {
            val communityId = createCommunity("Atelier vélo", "atelier-velo")
            join(communityId, carol.userId)
            join(communityId, dave.userId)
            // This report has the later created_at, so it is the newest one and is listed first in
            // the moderation queue.
            report("rep-spam", communityId, dave.userId, carol.userId, "spam", "2026-01-02T10:00:00Z")
            report("rep-harassment", communityId, carol.userId, dave.userId, "harassment: insultes répétées", "2026-01-01T10:00:00Z")

            // The entry shows once the owner's role is loaded.
            compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Modération").fetchSemanticsNodes().isNotEmpty() }
            // Both report cards must be loaded before the first "Classer sans suite" button is
            // taken by index.
            compose.onNodeWithContentDescription("Modération").performClick()
            compose.waitForText("Signalé par dave, concerne carol")
            compose.waitForText("harassment: insultes répétées")

            // The newest report comes first: dave's report about carol is closed without action.
            compose.onAllNodesWithText("Classer sans suite")[0].performClick()
            // The dialog explains the outcome before the motivation is typed.
            compose.waitForText("Le signalement est clos sans mesure contre le membre.")
            compose.onNodeWithText("Motivation").performTextInput("Rien de répréhensible")
            compose.onNodeWithText("Confirmer").performClick()
            compose.waitForText("Signalement classé sans suite.")
            // The dismissed card has to leave the list before the next step. Otherwise the
            // "Bannir" button below could belong to either report.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Signalé par dave, concerne carol").fetchSemanticsNodes().isEmpty() }

            // Banning dave needs a motivation: without one the decision is refused.
            compose.onNode(hasText("Bannir") and hasClickAction()).performClick()
            // The button is matched as the clickable "Bannir" node, and this dialog text confirms
            // the ban dialog opened.
            compose.waitForText("Le membre est exclu de la communauté et ne peut plus la rejoindre.")
            // With the motivation still empty, the error shows at once and confirming is blocked.
            compose.onNodeWithText("La motivation est obligatoire.").assertExists()
            compose.onNodeWithText("Confirmer").assertIsNotEnabled()
            compose.onNodeWithText("Motivation").performTextInput("Insultes répétées envers carol")
            compose.onNodeWithText("Confirmer").performClick()
            compose.waitForText("Membre banni.")
            // The empty state shows only after both reports have been decided.
            compose.waitForText("Aucun signalement en attente.")
        }
        // The database is checked after the scenario has closed, once the UI has finished all its
        // writes.
        val database = app.server.database
        // The moderator's profile id is expected in decided_by on the dismissed report.
        val alice = database.find("profile", "handle" to "alice")!!.text("id")
        val dismissed = database.find("report", "id" to "rep-spam")!!
        assertEquals("dismissed", dismissed.text("state"))
        assertEquals("Rien de répréhensible", dismissed.text("motivation"))
        assertEquals(alice, dismissed.text("decided_by"))
        val banned = database.find("report", "id" to "rep-harassment")!!
        assertEquals("banned", banned.text("state"))
        assertEquals("Insultes répétées envers carol", banned.text("motivation"))
        // Only the member targeted by the ban decision gets banned_at. The dismissal leaves
        // carol's row untouched.
        assertNotNull(database.find("community_member", "user_id" to dave.userId)!!.text("banned_at"))
        assertNull(database.find("community_member", "user_id" to carol.userId)!!.text("banned_at"))
    }

    /**
     * Three separate launches check that a member cannot block themselves, that blocking works,
     * and that the block survives a restart.
     */
    @Test
    fun aMemberBlocksAnotherFromTheMemberListThenUnblocksThem() {
        compose.signUpThroughTheApp("alice")
        val bob = app.peer("bob")
        ActivityScenario.launch(MainActivity::class.java).use {
            val communityId = createCommunity("Atelier vélo", "atelier-velo")
            join(communityId, bob.userId)
            // createCommunity leaves the app inside the new community, so its Membres action can
            // be clicked directly.
            compose.onNodeWithContentDescription("Membres").performClick()
            compose.waitForText(bob.userId)

            // No block for oneself.
            compose.onNodeWithText("(vous)", substring = true).performClick()
            // The own row's sheet has loaded once "Rôle" shows; only then does the missing Bloquer
            // prove anything.
            compose.waitForText("Rôle")
            compose.onNodeWithText("Bloquer").assertDoesNotExist()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // A fresh launch starts on the communities list, which openMemberActions expects.
            openMemberActions(bob.userId)
            compose.waitForText("Bloquer")
            // The action may sit below the fold of the sheet, so it is scrolled into view before
            // the click.
            compose.onNodeWithText("Bloquer").performScrollTo().performClick()
            // Confirmation is required. Its title names the user id, and its Bloquer button is
            // told apart from this action by the neighbouring Annuler.
            compose.waitForText("Bloquer ${bob.userId} ?")
            compose.onNodeWithText("Vous ne verrez plus ses messages. Vous pourrez le débloquer à tout moment.").assertExists()
            compose.onNode(hasText("Bloquer") and hasAnySibling(hasText("Annuler"))).performClick()
            // "Débloquer" replacing "Bloquer" shows the block took effect in this session.
            compose.waitForText("Débloquer")
        }
        // A new start loads bob already blocked.
        ActivityScenario.launch(MainActivity::class.java).use {
            // This launch reads the block back from storage.
            openMemberActions(bob.userId)
            compose.waitForText("Débloquer")
            compose.onNodeWithText("Débloquer").performScrollTo().performClick()
            // After unblocking, the sheet offers "Bloquer" again.
            compose.waitForText("Bloquer")
        }
    }

    /**
     * Drives the report from the room's long-press "Signaler" action. The demo engine decrypts only what it
     * encrypted itself, so bob's message is alice's sent message stored again under bob's name.
     */
    @Test
    fun aMemberReportsAMessageWithACommentAndBlocksItsAuthor() {
        // The room and bob's message are built here because the report must come from a real
        // message bubble.
        compose.signUpThroughTheApp("alice")
        val bob = app.peer("bob")
        val database = app.server.database
        ActivityScenario.launch(MainActivity::class.java).use {
            val communityId = createCommunity("Atelier vélo", "atelier-velo")
            join(communityId, bob.userId)
            // The empty community shows the room-name field straight away.
            compose.waitForText("Nouveau salon")
            compose.onNodeWithText("Nouveau salon").performTextInput("général")
            compose.onNodeWithText("Créer").performClick()
            compose.waitForText("# général")
            // Bob is added to the room by id, since the room was created by alice through the UI.
            val roomId = database.find("room", "name" to "général")!!.text("id")!!
            database.addRoomMember(roomId, bob.userId)
            compose.onNodeWithText("# général").performClick()
            compose.onNodeWithText("Message").performTextInput("Achetez mes montres")
            compose.onNodeWithContentDescription("Envoyer").performClick()
            // The copy below needs alice's message row to exist already.
            compose.waitForServer { database.rows("message").isNotEmpty() }
            // Leaving the room lets the copy inserted below show up when the room is opened again.
            compose.onNodeWithContentDescription("Retour").performClick()
            // The row is cloned so its ciphertext stays one the demo engine can decrypt. Only id,
            // seq, sender and client_msg_id change, which keeps the copy distinct from the
            // original.
            val sent = database.rows("message").single()
            database.insertRow("message", sent.toMutableMap().apply {
                put("id", JsonPrimitive("m-bob")); put("seq", JsonPrimitive(2)); put("sender_id", JsonPrimitive(bob.userId))
                put("client_msg_id", JsonPrimitive("c-bob"))
            })

            compose.onNodeWithText("# général").performClick()
            // Both bubbles must be showing, the original and bob's copy, before one of them is
            // picked.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Achetez mes montres").fetchSemanticsNodes().size == 2 }
            // The report's message_id assertion below expects index 0 to be bob's copy, m-bob.
            compose.onAllNodesWithText("Achetez mes montres")[0].performTouchInput { longClick() }
            compose.waitForText("Signaler")
            compose.onNodeWithText("Signaler").performClick()
            compose.waitForText("Signaler le message")
            compose.onNodeWithText("Spam").performClick()
            compose.onNodeWithText("Commentaire").performTextInput("Publicité dans tous les salons")
            // A rotation keeps the report screen and what was typed.
            it.recreate()
            // The comment typed before recreate() must still be in the field.
            compose.waitForText("Publicité dans tous les salons")
            compose.onNodeWithText("Continuer").performScrollTo().performClick()
            // The summary step shows what the report will disclose.
            compose.waitForText("Ce qui sera transmis")
            // The acknowledgement, then blocking the author.
            compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
            // The second toggle is the option to block the author; the first is the
            // acknowledgement.
            compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
            compose.onNodeWithText("Envoyer le signalement").performScrollTo().performClick()
            // The report row existing on the server marks the submission as done.
            compose.waitForServer { database.rows("report").isNotEmpty() }
            // Back in the room.
            compose.waitForText("Message")
        }
        // A single report row is expected.
        val report = database.rows("report").single()
        assertEquals("m-bob", report.text("message_id"))
        assertEquals(bob.userId, report.text("reported_id"))
        // The reason is the chosen category and the comment joined by ": ", as "spam: Publicité
        // dans tous les salons".
        assertEquals("spam: Publicité dans tous les salons", report.text("reason"))
        assertEquals("pending", report.text("state"))
        // The franking verdict "match" is expected on the stored report.
        assertEquals("match", report.text("franking_verdict"))
        // The author is blocked: the member list offers to unblock bob.
        ActivityScenario.launch(MainActivity::class.java).use {
            // The block chosen in the report flow shows in a fresh launch as "Débloquer" on bob's
            // sheet.
            openMemberActions(bob.userId)
            compose.waitForText("Débloquer")
        }
    }
}
