/*
 * Exercises every DAO of the local store, after installing the test keystore. It starts with a
 * write-then-read pass over each table. It then covers the message behaviours that need more than
 * a read-back: ordering of pending rows, confirming and deleting, full-text search, and unread
 * counts. Every test gets a fresh store, closed afterwards.
 */
package com.garrevel.core.database

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.core.model.Attachment
import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.Community
import com.garrevel.core.model.CommunityLanguage
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.ContributionConsent
import com.garrevel.core.model.ContributionScope
import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.Profile
import com.garrevel.core.model.Reaction
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomMember
import com.garrevel.crypto.KeystoreDatabaseKeyProvider
import com.garrevel.stubs.keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The database opened the way the app opens it: EsseLocalStore, keyed by the Keystore provider. */
@RunWith(AndroidJUnit4::class)
class EsseLocalStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: EsseLocalStore

    @Before
    fun open() {
        // The keystore is installed first, so it is in place when KeystoreDatabaseKeyProvider and
        // the store are created.
        AndroidKeyStoreStandIn.install()
        store = EsseLocalStore(context, KeystoreDatabaseKeyProvider(context))
    }

    @After
    fun close() = store.close()

    /**
     * Builds a message in room r1 from user u1 whose clientMsgId is the id prefixed with c-. The
     * client-id lookup and confirmSent below rely on that prefix.
     */
    private fun message(id: String, seq: Long, body: String?, createdAt: Long, status: MessageStatus = MessageStatus.SENT) =
        ChatMessage(id = id, roomId = "r1", seq = seq, senderId = "u1", clientMsgId = "c-$id", body = body, status = status, createdAt = createdAt)

    @Test
    fun eachDaoReadsBackWhatItWrote() = runBlocking<Unit> {
        val profile = Profile(id = "u1", handle = "alice", displayName = "Alice", bio = "bonjour", createdAt = 1)
        store.profileDao.upsertAll(listOf(profile))
        assertEquals(profile, store.profileDao.findById("u1"))
        assertEquals(profile, store.profileDao.observeById("u1").first())
        // An unknown id reads back as null rather than throwing.
        assertNull(store.profileDao.findById("absent"))

        val device = DevicePublic("d1", "u1", "Pixel", byteArrayOf(1, 2), byteArrayOf(3), createdAt = 5)
        store.deviceDao.upsertAll(listOf(device))
        // Devices are compared field by field rather than as whole objects, with the identity key
        // checked by content through assertArrayEquals.
        val readDevice = store.deviceDao.findByUser("u1").single()
        assertEquals("Pixel", readDevice.displayName)
        assertArrayEquals(byteArrayOf(1, 2), readDevice.identityKey)

        val community = Community(id = "k1", slug = "jardin", name = "Jardin", createdBy = "u1", createdAt = 2)
        store.communityDao.upsertAll(listOf(community))
        assertEquals(community, store.communityDao.findBySlug("jardin"))
        // Newest first, whatever the names.
        store.communityDao.upsertAll(listOf(community.copy(id = "k2", slug = "verger", name = "Verger", createdAt = 3)))
        assertEquals(listOf("k2", "k1"), store.communityDao.observeAll().first().map { it.id })

        val member = CommunityMember("k1", "u1", MemberRole.OWNER, joinedAt = 3)
        store.communityMemberDao.upsertAll(listOf(member))
        assertEquals(MemberRole.OWNER, store.communityMemberDao.findRole("k1", "u1"))
        assertEquals(listOf(member), store.communityMemberDao.observeByCommunity("k1").first())

        val room = Room(id = "r1", communityId = "k1", name = "général", createdAt = 4)
        store.roomDao.upsertAll(listOf(room))
        assertEquals(room, store.roomDao.findById("r1"))

        val roomMember = RoomMember("r1", "u1", joinedAt = 4, lastReadSeq = 7, notifyLevel = NotifyLevel.MENTIONS)
        store.roomMemberDao.upsertAll(listOf(roomMember))
        assertEquals(listOf(roomMember), store.roomMemberDao.findByRoom("r1"))
        assertEquals(listOf(roomMember), store.roomMemberDao.observeByRoom("r1").first())

        val sent = message("m1", 1, "salut", 10)
        store.messageDao.upsertAll(listOf(sent))
        assertEquals(sent, store.messageDao.findById("m1"))
        // A message is found both by its server id and by its room plus client id.
        assertEquals(sent, store.messageDao.findByClientMsgId("r1", "c-m1"))

        val attachment = Attachment("a1", "m1", "r1/a1.bin", sizeBytes = 3, sha256 = byteArrayOf(9))
        store.attachmentDao.upsertAll(listOf(attachment))
        // Only the storage path is checked, read back through the owning message id.
        assertEquals("r1/a1.bin", store.attachmentDao.findByMessage("m1").single().storagePath)

        val reaction = Reaction("m1", "u1", "👍", createdAt = 11)
        store.reactionDao.upsertAll(listOf(reaction))
        assertEquals(listOf(reaction), store.reactionDao.observeByMessage("m1").first())

        val consent = ContributionConsent("cc1", "u1", null, ContributionScope.METRICS, "v1", grantedAt = 12, evidence = "ecran")
        store.contributionConsentDao.upsertAll(listOf(consent))
        // The consent was stored with a null community, and asking with null finds it.
        assertTrue(store.contributionConsentDao.isGranted("u1", ContributionScope.METRICS, null))
        assertEquals(listOf(consent), store.contributionConsentDao.observeActive("u1").first())

        val language = CommunityLanguage("k1", "fr", isPrimary = true, declaredAt = 13, observedRatio = 0.5f)
        store.communityLanguageDao.upsertAll(listOf(language))
        assertEquals(listOf(language), store.communityLanguageDao.observeByCommunity("k1").first())
    }

    @Test
    fun messagesOrderPendingLastThenConfirmAndDelete() = runBlocking<Unit> {
        val dao = store.messageDao
        val pending = message("p1", -100, "en attente", 100, MessageStatus.PENDING)
        dao.upsertAll(listOf(pending, message("m2", 2, "deux", 20), message("m1", 1, "un", 10)))
        // The pending row has seq -100 yet comes last: pending messages sort after sent ones, and
        // sent ones sort by seq.
        assertEquals(listOf("m1", "m2", "p1"), dao.observeByRoom("r1").first().map { it.id })
        // maxSeq is 2, the highest seq in the room.
        assertEquals(2L, dao.maxSeq("r1"))

        // Confirming matches the pending row by its client id c-p1 and gives it the server id m3
        // and seq 3.
        dao.confirmSent("c-p1", serverId = "m3", seq = 3)
        val confirmed = dao.findById("m3")!!
        assertEquals(MessageStatus.SENT, confirmed.status)
        assertEquals(3L, confirmed.seq)
        // No row remains under the pending id.
        assertNull(dao.findById("p1"))

        dao.markDeleted("m3", deletedAt = 50)
        // Marking a message deleted stamps deletedAt on the same row.
        assertEquals(50L, dao.findById("m3")!!.deletedAt)
        // A tombstone keeps a readable status.
        assertEquals(MessageStatus.SENT, dao.findById("m3")!!.status)
    }

    @Test
    fun searchGoesThroughTheFullTextIndexAndTreatsOperatorsAsText() = runBlocking<Unit> {
        val dao = store.messageDao
        dao.upsertAll(listOf(message("m1", 1, "rendez-vous au jardin", 10), message("m2", 2, "jardin OR potager", 20), message("m3", 3, "rien", 30)))
        // Both rows holding jardin match, with the later message m2 before m1.
        assertEquals(listOf("m2", "m1"), dao.search("jardin", 10).map { it.id })
        // The quote and OR are searched as plain words, so only m2, whose text contains both
        // jardin and OR, matches.
        assertEquals(listOf("m2"), dao.search("\"jardin OR", 10).map { it.id })
        // A query made only of spaces and a quote yields no results instead of an error.
        assertEquals(emptyList<ChatMessage>(), dao.search(" \" ", 10))
        // An edit re-indexes the row: the old words no longer match.
        dao.upsertAll(listOf(message("m3", 3, "potager", 30)))
        // m3 now matches potager and sorts ahead of m2 as the later message.
        assertEquals(listOf("m3", "m2"), dao.search("potager", 10).map { it.id })
        assertEquals(emptyList<ChatMessage>(), dao.search("rien", 10))
    }

    @Test
    fun unreadCountStartsAfterTheReadPosition() = runBlocking<Unit> {
        // Five sent messages, seq 1 to 5, each created at the time equal to its seq.
        store.messageDao.upsertAll((1L..5L).map { message("m$it", it, "n$it", it) })
        // No membership row: everything counts as unread.
        assertEquals(5, store.roomMemberDao.unreadCount("r1", "u1"))
        store.roomMemberDao.upsertAll(listOf(RoomMember("r1", "u1", joinedAt = 1)))
        store.roomMemberDao.setLastReadSeq("r1", "u1", 3)
        // With lastReadSeq 3, only seqs 4 and 5 count: 2 unread.
        assertEquals(2, store.roomMemberDao.unreadCount("r1", "u1"))
        store.roomMemberDao.delete("r1", "u1")
        // Deleting the membership leaves the room with no member rows.
        assertTrue(store.roomMemberDao.findByRoom("r1").isEmpty())
    }
}
