/*
 * Checks the mappers between wire DTOs and domain models. A shared envelope fixture goes out as an
 * insert DTO with Base64 byte fields and comes back unchanged from a MessageDto. ISO timestamps
 * become epoch milliseconds, and a realtime payload round-trips to the same envelope. Unknown enum
 * strings fall back to defaults, and a report queue row with a joined profile becomes a queue
 * entry. The mute-patch test encodes through EsseSupabaseClient.json to check that a null can
 * still be sent.
 */
package com.garrevel.core.network

import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.RoomType
import com.garrevel.core.network.dto.CommunityMemberMutePatchDto
import com.garrevel.core.network.dto.MessageDto
import com.garrevel.core.network.dto.RoomDto
import com.garrevel.core.network.dto.RoomMemberDto
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.mapper.toEnvelope
import com.garrevel.core.network.mapper.toInsertDto
import com.garrevel.core.network.realtime.toEvent
import com.garrevel.core.network.realtime.toMessageNewPayload
import com.garrevel.moderation.ProfileNameDto
import com.garrevel.moderation.ReportQueueRowDto
import com.garrevel.moderation.toEntry
import kotlinx.serialization.json.encodeToJsonElement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkMappersTest {
    /**
     * The ciphertext holds -1, so the Base64 round trip covers a byte with its sign bit set and
     * not only small positive values.
     */
    private val envelope = EncryptedEnvelope("r1", "s1", ciphertext = byteArrayOf(0, -1, 7), frankingTag = byteArrayOf(42), senderDevice = "d1")

    @Test
    fun messagesCrossTheWireAsBase64AndIsoTimestamps() {
        val insert = envelope.toInsertDto(senderId = "u1", clientMsgId = "c1")
        // Three bytes encode to exactly four Base64 characters, so no padding appears.
        assertEquals("AP8H", insert.ciphertext)
        // The row reuses the insert DTO's encoded fields, so decoding it below must invert the
        // same encoding.
        val dto = MessageDto(
            id = "m1", roomId = "r1", seq = 4, senderId = "u1", senderDevice = "d1", clientMsgId = "c1",
            sessionId = "s1", algo = envelope.algo, ciphertext = insert.ciphertext, frankingTag = insert.frankingTag,
            createdAt = "2026-01-02T03:04:05.678+00:00", editedAt = "pas une date",
        )
        val message = dto.toDomain()
        assertArrayEquals(envelope.ciphertext, message.ciphertext)
        // The expected value is that offset-qualified instant in epoch milliseconds, with the .678
        // fraction kept as the last three digits.
        assertEquals(1767323045678L, message.createdAt)
        // An unreadable timestamp reads as 0 rather than failing the row; a missing one stays null.
        assertEquals(0L, message.editedAt)
        assertNull(message.deletedAt)
        // Decoding the wire row back must give an envelope equal to the fixture it was built from.
        assertEquals(envelope, dto.toEnvelope())
    }

    @Test
    fun realtimeMessagePayloadRoundTripsToTheSameEnvelope() {
        // Besides the envelope, seq 9 and createdAt 1234 must survive the trip through the payload
        // and back to an event.
        val event = envelope.toMessageNewPayload("m1", 9, "u1", "c1", 1234).toEvent()
        assertEquals(envelope, event.envelope)
        assertEquals(9L, event.seq)
        assertEquals(1234L, event.createdAt)
    }

    @Test
    fun aMutePatchSendsItsNullToLiftTheMute() {
        // The shared Json leaves null properties out; this patch must still name the column.
        val lift = EsseSupabaseClient.json.encodeToJsonElement(CommunityMemberMutePatchDto(null))
        assertEquals("""{"muted_until":null}""", lift.toString())
    }

    @Test
    fun unknownRoomWireValuesFallBackInsteadOfFailing() {
        // Only id and type are passed, so every other room field takes its default.
        assertEquals(RoomType.TEXT, RoomDto(id = "r1", type = "hologramme").toDomain().type)
        // An unknown notify level falls back to ALL. A null joinedAt reads as 0, while the
        // message's missing deletedAt above stayed null.
        val member = RoomMemberDto("r1", "u1", joinedAt = null, lastReadSeq = 3, notifyLevel = "fort").toDomain()
        assertEquals(NotifyLevel.ALL, member.notifyLevel)
        assertEquals(0L, member.joinedAt)
    }

    @Test
    fun reportRowsBecomeQueueEntriesWithTheFrankingVerdict() {
        val row = ReportQueueRowDto(
            id = "rep1", messageId = "m1", roomId = "r1", communityId = "k1", reason = "spam",
            disclosedBody = "achetez", frankingVerdict = "match", createdAt = "2026-01-02T03:04:05Z",
            reportedId = "u2", reporterId = "u1", reported = ProfileNameDto("Bob"),
        )
        val entry = row.toEntry()
        assertEquals("rep1", entry.reportId)
        assertEquals("u1", entry.reporterUserId)
        assertEquals("Bob", entry.reportedDisplayName)
        // Only the reported profile is joined into this row, so the reporter's display name comes
        // out as an empty string rather than null.
        assertEquals("", entry.reporterDisplayName)
        // A Z-suffixed timestamp with no fraction gives whole-second milliseconds: the same second
        // as the message test's createdAt, less its 678 ms.
        assertEquals(1767323045000L, entry.reportedAt)
        // The verdict match sets frankingVerified. The copy changes only the verdict, to mismatch,
        // and that clears it.
        assertTrue(entry.frankingVerified)
        assertFalse(row.copy(frankingVerdict = "mismatch").toEntry().frankingVerified)
    }
}
