/*
 * Converts transport payload DTOs into RealtimeEvent values, and converts an EncryptedEnvelope
 * back into a new-message payload. Message payloads carry the ciphertext and franking tag as
 * Base64 strings, which are decoded through Wire into the EncryptedEnvelope. The payload's roomId
 * goes into both the event and its envelope. Only toMessageNewPayload maps in the outbound
 * direction, re-encoding those byte fields through Wire.
 */
package com.garrevel.core.network.realtime

import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.network.dto.Wire

/**
 * Shared payload↔event mapping: the same Base64 fields, [EncryptedEnvelope] shape and field names
 * are used by every transport, so the domain mapping over those wire DTOs is written once here.
 */
fun MessageNewPayload.toEvent(): RealtimeEvent.MessageNew = RealtimeEvent.MessageNew(
    roomId = roomId,
    id = id,
    seq = seq,
    senderId = senderId,
    clientMsgId = clientMsgId,
    createdAt = createdAtMs,
    envelope = EncryptedEnvelope(
        roomId = roomId,
        sessionId = sessionId,
        algo = algo,
        ciphertext = Wire.decodeBase64(ciphertextB64),
        frankingTag = Wire.decodeBase64(frankingTagB64),
        senderDevice = senderDevice,
    ),
)

/**
 * Builds the envelope the same way as the new-message mapping, with editedAtMs becoming editedAt.
 * The resulting event keeps no seq, sender id or client message id.
 */
fun MessageEditedPayload.toEvent(): RealtimeEvent.MessageEdited = RealtimeEvent.MessageEdited(
    roomId = roomId,
    id = id,
    editedAt = editedAtMs,
    envelope = EncryptedEnvelope(
        roomId = roomId,
        sessionId = sessionId,
        algo = algo,
        ciphertext = Wire.decodeBase64(ciphertextB64),
        frankingTag = Wire.decodeBase64(frankingTagB64),
        senderDevice = senderDevice,
    ),
)

/**
 * Deletes carry no envelope, so no Base64 decoding happens here, and deletedAtMs maps straight to
 * deletedAt.
 */
fun MessageDeletedPayload.toEvent(): RealtimeEvent.MessageDeleted = RealtimeEvent.MessageDeleted(
    roomId = roomId,
    id = id,
    deletedAt = deletedAtMs,
)

/**
 * This mapper is internal, unlike the other mappers here, so only code in the same module can map
 * typing payloads.
 */
internal fun TypingPayload.toEvent(): RealtimeEvent.Typing = RealtimeEvent.Typing(
    roomId = roomId,
    userId = userId,
    isTyping = isTyping,
)

fun InviteReceivedPayload.toEvent(): RealtimeEvent.InviteReceived =
    RealtimeEvent.InviteReceived(communityId = communityId, code = code)

fun RoleChangedPayload.toEvent(): RealtimeEvent.RoleChanged =
    RealtimeEvent.RoleChanged(communityId = communityId, role = role)

/**
 * KeyRotated is user-scoped even though it carries a roomId, so it reaches userEvents consumers
 * rather than roomEvents.
 */
fun KeyRotatedPayload.toEvent(): RealtimeEvent.KeyRotated =
    RealtimeEvent.KeyRotated(roomId = roomId, sessionId = sessionId)

/**
 * Inverse of the [MessageNewPayload.toEvent] envelope mapping, for an outbound `message.new`
 * broadcast. The caller supplies the `id` / `seq` / timestamp.
 */
@Suppress("LongParameterList")
fun EncryptedEnvelope.toMessageNewPayload(
    id: String,
    seq: Long,
    senderId: String,
    clientMsgId: String,
    createdAtMs: Long,
): MessageNewPayload = MessageNewPayload(
    id = id,
    roomId = roomId,
    seq = seq,
    senderId = senderId,
    senderDevice = senderDevice,
    clientMsgId = clientMsgId,
    sessionId = sessionId,
    algo = algo,
    ciphertextB64 = Wire.encodeBase64(ciphertext),
    frankingTagB64 = Wire.encodeBase64(frankingTag),
    createdAtMs = createdAtMs,
)
