/*
 * Drives the community screens after a UI sign-up. One test creates communities, refuses a
 * duplicate name, searches, and creates and opens a room. Another invites a peer, who joins
 * through the consume-invite function, then promotes and bans that peer from the members list. The
 * last joins by invite after an expired and a used-up invite. Peers come from app.peer and act
 * through their own client, and each test ends by checking rows in the server's database.
 */
package com.garrevel.feature.community

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.MainActivity
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import com.garrevel.testing.createCommunityThroughTheApp
import com.garrevel.testing.recoveryPhraseStop
import com.garrevel.testing.signUpThroughTheApp
import com.garrevel.testing.waitForText
import com.garrevel.testing.whileAppRuns
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.from
import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The community jobs from the app's start, signed in, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class CommunityJourneyTest {
    private val app = EsseApp()
    private val compose = createEmptyComposeRule()
    /**
     * The same chain as the other journeys: the stop rule wraps the server rule, which wraps the
     * compose rule.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(recoveryPhraseStop()).around(app).around(compose)

    @Test
    fun createsCommunitiesFindsOneBySearchAndOpensANewRoom() {
        compose.signUpThroughTheApp("alice")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Vos communautés")
            // The description is optional; the second community is created without one.
            compose.createCommunityThroughTheApp("Jardins partagés", "Graines et récoltes")
            compose.waitForText("Aucun salon pour le moment.")
            compose.onNodeWithContentDescription("Retour").performClick()
            compose.createCommunityThroughTheApp("Cuisine du monde")
            compose.waitForText("Aucun salon pour le moment.")
            compose.onNodeWithContentDescription("Retour").performClick()
            // The same name a second time must be refused with the name-taken message.
            compose.createCommunityThroughTheApp("Cuisine du monde")
            compose.waitForText("Ce nom est déjà pris.")
            compose.onNodeWithContentDescription("Retour").performClick()

            // Back on the list, the first community's description has to show before searching.
            compose.waitForText("Graines et récoltes")
            // The lowercase query must find the capitalised name, and the IME action submits the
            // search.
            compose.onNodeWithText("Rechercher une communauté").performTextInput("jardins")
            compose.onNodeWithText("Rechercher une communauté").performImeAction()
            compose.waitForText("Résultats")
            compose.onNodeWithContentDescription("Effacer la recherche").performClick()
            // Clearing the search must remove the results heading; waitUntil polls until no node
            // carries that text.
            compose.waitUntil { compose.onAllNodes(hasText("Résultats")).fetchSemanticsNodes().isEmpty() }

            compose.onNodeWithText("Cuisine du monde").performClick()
            compose.waitForText("Nouveau salon")
            // The lowercase room name is kept as typed, both in the room list and in the server
            // row.
            compose.onNodeWithText("Nouveau salon").performTextInput("général")
            compose.onNodeWithText("Créer").performClick()
            compose.waitForText("# général")
            compose.onNodeWithText("# général").performClick()
            compose.waitForText("Message")
        }
        // The expected slugs show the name lowercased, with its accent dropped and spaces turned
        // to hyphens.
        val garden = app.server.database.find("community", "slug" to "jardins-partages")
        assertEquals("Graines et récoltes", garden?.text("description"))
        val kitchen = app.server.database.find("community", "slug" to "cuisine-du-monde")!!
        // The new room belongs to the second community and keeps its name.
        assertNotNull(app.server.database.find("room", "community_id" to kitchen.text("id"), "name" to "général"))
    }

    @Test
    fun theOwnerInvitesThenPromotesAndBansTheMemberWhoJoined() {
        compose.signUpThroughTheApp("alice")
        // The peer exists before launch but is not a member of the new community.
        val bob = app.peer("bob")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Vos communautés")
            compose.createCommunityThroughTheApp("Atelier vélo")
            compose.waitForText("Aucun salon pour le moment.")
            compose.onNodeWithContentDescription("Membres").performClick()
            compose.waitForText("Propriétaire")
            compose.onNodeWithContentDescription("Inviter").performClick()
            // Picks the single-use option; the invite row must then record max_uses 1.
            compose.waitForText("1 personne")
            compose.onNodeWithText("1 personne").performClick()
            // The generate button may sit below the visible area, so it is scrolled into view
            // first.
            compose.onNodeWithText("Générer le lien").performScrollTo().performClick()
            compose.waitForText("https://esse.example/i/", substring = true)
            // The code is read from the only invite row on the server and given to the peer
            // directly rather than as a link.
            val code = app.server.database.rows("invite").single().text("code")!!
            assertEquals(1L, app.server.database.rows("invite").single().let { it["max_uses"]!!.jsonPrimitive.content.toLong() })
            // The peer joins by calling the consume-invite function with that code.
            whileAppRuns { bob.client.functions.invoke("consume-invite", buildJsonObject { put("code", code) }) }

            // Back to the rooms, then the members again: the list is read afresh.
            compose.onNodeWithContentDescription("Retour").performClick()
            // Going back from the invite screen returns to the members list first, and a second
            // back is needed to reach the rooms.
            compose.waitForText("Propriétaire")
            compose.onNodeWithContentDescription("Retour").performClick()
            compose.onNodeWithContentDescription("Membres").performClick()
            compose.waitForText(bob.userId)
            compose.onNodeWithText(bob.userId).performClick()
            // Choosing the moderator role must confirm with the role-updated message.
            compose.onNodeWithText("Modérateur").performClick()
            compose.waitForText("Rôle mis à jour.")
            // This time the member row is matched by text and click action together, so onNode
            // finds a single clickable node.
            compose.onNode(hasText(bob.userId) and hasClickAction()).performClick()
            compose.onNodeWithText("Bannir").performClick()
            compose.waitForText("Bannir ce membre ?")
            // hasText matches whole text by default, so the dialog's question is not matched, and
            // the click action picks out the confirm button.
            compose.onNode(hasText("Bannir") and hasClickAction()).performClick()
            compose.waitForText("Banni")
        }
        val membership = app.server.database.find("community_member", "user_id" to bob.userId)!!
        assertEquals("moderator", membership.text("role"))
        // Promotion and ban both persist: the role stays moderator while banned_at is set.
        assertNotNull(membership.text("banned_at"))
    }

    @Test
    fun aMemberJoinsByInviteLinkAfterAnExpiredAndAUsedUpInvite() {
        compose.signUpThroughTheApp("alice")
        val carol = app.peer("carol")
        // Inserts a single-use invite as the peer; expires_at and use_count make it expired, used
        // up or valid, and select() returns its generated code.
        fun invite(communityId: String, expiresAt: Instant, useCount: Int) = whileAppRuns {
            carol.client.from("invite").insert(buildJsonObject {
                put("community_id", communityId)
                put("created_by", carol.userId)
                put("expires_at", expiresAt.toString())
                put("max_uses", 1)
                put("use_count", useCount)
            }) { select() }.decodeSingle<JsonObject>().getValue("code").jsonPrimitive.content
        }
        // The community belongs to the peer, and the user is not a member before joining.
        val communityId = whileAppRuns {
            carol.client.from("community").insert(buildJsonObject {
                put("slug", "chorale")
                put("name", "Chorale du quartier")
                put("created_by", carol.userId)
            }) { select() }.decodeSingle<JsonObject>().getValue("id").jsonPrimitive.content
        }
        // One hour ahead; the expired invite lapsed 60 seconds before now.
        val later = Instant.now().plusSeconds(3600)
        val expired = invite(communityId, Instant.now().minusSeconds(60), 0)
        val usedUp = invite(communityId, later, 1)
        val valid = invite(communityId, later, 0)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Vos communautés")
            compose.onNodeWithText("Rejoindre").performClick()
            // One field handle serves every attempt, and it is cleared in between because input
            // adds to the field's text.
            val field = compose.onNodeWithText("Code ou lien d'invitation")
            field.performTextInput(expired)
            compose.onNodeWithText("Rejoindre").performClick()
            compose.waitForText("Cette invitation a expiré ou a été révoquée.")
            field.performTextClearance()
            field.performTextInput(usedUp)
            compose.onNodeWithText("Rejoindre").performClick()
            compose.waitForText("Cette invitation a atteint son nombre d'utilisations.")
            field.performTextClearance()
            // The valid code is entered inside a full invite link, so the field must accept a link
            // as well as a bare code.
            field.performTextInput("https://esse.example/i/$valid")
            compose.onNodeWithText("Rejoindre").performClick()
            // Joining opens the community, and going back must list it among the user's
            // communities.
            compose.waitForText("Chorale du quartier")
            compose.onNodeWithContentDescription("Retour").performClick()
            compose.waitForText("Chorale du quartier")
        }
        // The new membership row must carry the member role.
        assertEquals("member", app.server.database.find("community_member", "community_id" to communityId, "user_id" to alice())?.text("role"))
    }

    /**
     * Looks the user up by handle when called, after sign-up has created the profile.
     */
    private fun alice() = app.server.database.find("profile", "handle" to "alice")!!.text("id")
}
