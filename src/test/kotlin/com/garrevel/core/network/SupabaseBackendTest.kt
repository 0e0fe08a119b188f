/*
 * Runs the app's own SupabaseClient from NetworkModule, together with its moderation and realtime
 * code, against a SupabaseStandIn server started before each test and stopped after it. The
 * moderation test signs up two users and seeds report rows straight into the server's database. It
 * then reads the queue through SupabaseModerationQueue as the community's creator and as a
 * non-member. The realtime test subscribes a listener to a room and keeps broadcasting from a
 * second transport until both a message and a typing event have arrived.
 */
package com.garrevel.core.network

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.core.crypto.FakeCryptoEngine
import com.garrevel.core.data.OfflineFirstCommunityRepository
import com.garrevel.core.data.SupabaseModerationRepository
import com.garrevel.core.database.EsseLocalStore
import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.network.realtime.RealtimeEvent
import com.garrevel.core.network.realtime.SupabaseRealtimeTransport
import com.garrevel.core.network.realtime.toMessageNewPayload
import com.garrevel.crypto.KeystoreDatabaseKeyProvider
import com.garrevel.di.NetworkModule
import com.garrevel.moderation.SupabaseModerationQueue
import com.garrevel.stubs.supabase.SupabaseStandIn
import com.garrevel.testing.AndroidHost
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import com.garrevel.testing.whileAppRuns
import kotlinx.coroutines.withTimeout
import io.github.jan.supabase.postgrest.from
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The app's own SupabaseClient (NetworkModule) and network code against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class SupabaseBackendTest {
    /**
     * lateinit because it is only set in start, before each test; stop shuts it down after each
     * test.
     */
    private lateinit var server: SupabaseStandIn

    @Before
    fun start() {
        AndroidHost.start()
        server = SupabaseStandIn.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each call takes a client from NetworkModule and signs it up. The handle goes into the
     * sign-up metadata, and the queue test later expects it back as the reporter's and reported
     * user's display names.
     */
    private suspend fun signedUp(handle: String): SupabaseClient = NetworkModule.provideSupabaseClient().also {
        it.auth.signUpWith(Email) {
            email = "$handle@esse.test"
            password = "motdepasse"
            data = buildJsonObject { put("handle", handle) }
        }
    }

    @Test
    fun moderationQueueListsThePendingReportsOfItsCommunityToModeratorsOnly() = whileAppRuns<Unit> {
        val owner = signedUp("alice")
        val outsider = signedUp("bob")
        // The ids come from each client's current session; the !! fails the test at once if
        // sign-up left no user signed in.
        val ownerId = owner.auth.currentUserOrNull()!!.id
        val bobId = outsider.auth.currentUserOrNull()!!.id
        // Inserted as the owner through PostgREST with select(), so the server returns the created
        // row and with it the generated community id.
        val communityId = owner.from("community").insert(buildJsonObject {
            put("slug", "jardin"); put("name", "Jardin"); put("visibility", "invite_only"); put("created_by", ownerId)
        }) { select() }.decodeSingle<JsonObject>().getValue("id").jsonPrimitive.content
        // Builds a full report row for direct insertion into the server's database, without going
        // through a client. The reporter is the second user and the reported user the owner. The
        // created_at day digit is the id's last character, so rep2 is newer than rep1.
        fun report(id: String, state: String, community: String) = mutableMapOf<String, JsonElement>(
            "id" to JsonPrimitive(id), "message_id" to JsonPrimitive("m-$id"), "room_id" to JsonPrimitive("r1"), "community_id" to JsonPrimitive(community),
            "reporter_id" to JsonPrimitive(bobId), "reported_id" to JsonPrimitive(ownerId), "reason" to JsonPrimitive("spam"),
            "disclosed_body" to JsonPrimitive("achetez"), "franking_verdict" to JsonPrimitive("match"), "state" to JsonPrimitive(state),
            "created_at" to JsonPrimitive("2026-01-0${id.last()}T10:00:00Z"), "motivation" to JsonNull, "decided_at" to JsonNull, "decided_by" to JsonNull,
        )
        // Four rows cover the filters: two pending in this community, one dismissed in it, and one
        // pending under another community id. Only rep1 and rep2 should come back.
        server.database.insertRow("report", report("rep1", "pending", communityId))
        server.database.insertRow("report", report("rep2", "pending", communityId))
        server.database.insertRow("report", report("rep3", "dismissed", communityId))
        server.database.insertRow("report", report("rep4", "pending", "ailleurs"))

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The community repository needs a local store, so one is opened with a key from
        // KeystoreDatabaseKeyProvider and closed after the assertions.
        val store = EsseLocalStore(context, KeystoreDatabaseKeyProvider(context))
        // Every layer of the queue is given the same client, so all its server reads carry that
        // user's session while the local store is shared.
        fun queue(client: SupabaseClient) = SupabaseModerationQueue(
            client, SupabaseModerationRepository(client, FakeCryptoEngine()), OfflineFirstCommunityRepository(store.communityDao, store.communityMemberDao, client))

        val entries = queue(owner).observeQueue(communityId).first()
        // Newest first: rep2 comes before rep1 because its created_at day is later. The dismissed
        // rep3 and the other community's rep4 are left out.
        assertEquals(listOf("rep2", "rep1"), entries.map { it.reportId })
        assertEquals("bob", entries[0].reporterDisplayName)
        assertEquals("alice", entries[0].reportedDisplayName)
        assertTrue(entries[0].frankingVerified)
        // The second user was never added as a member of the community, so the same query yields
        // an empty list and not an error.
        assertEquals(emptyList<Any>(), queue(outsider).observeQueue(communityId).first())
        store.close()
    }

    @Test
    fun broadcastsReachTheOtherClientsJoinedToTheRoom() = whileAppRuns<Unit> {
        // The listener and the sender each wrap the client from their own provideSupabaseClient()
        // call.
        val listener = SupabaseRealtimeTransport(NetworkModule.provideSupabaseClient())
        val sender = SupabaseRealtimeTransport(NetworkModule.provideSupabaseClient())
        val envelope = EncryptedEnvelope("r1", "s1", ciphertext = byteArrayOf(1, 2), frankingTag = byteArrayOf(3), senderDevice = "d1")
        // The 20-second timeout bounds the send loop below in case the listener's subscription
        // never takes effect.
        withTimeout(20_000) {
            // Both collectors start before any send. Each keeps only the first event of its flow,
            // and first() then cancels that collection.
            val received = async { listener.roomEvents("r1").first() }
            val typing = async { listener.roomPresence("r1").first() }
            // Sent until the listener's join has gone through.
            while (!received.isCompleted || !typing.isCompleted) {
                // Each send must report true even while nobody is subscribed yet.
                assertTrue(sender.broadcastMessageNew(envelope.toMessageNewPayload("m1", 7, "u1", "c1", 1234)))
                assertTrue(sender.sendTyping("r1", "u2", true))
                delay(200)
            }
            // Repeats from the send loop do no harm, because first() kept only the earliest event
            // of each kind.
            val message = received.await() as RealtimeEvent.MessageNew
            assertEquals(envelope, message.envelope)
            assertEquals(7L, message.seq)
            assertEquals(RealtimeEvent.Typing("r1", "u2", true), typing.await())
        }
    }
}
