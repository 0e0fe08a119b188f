package com.garrevel.core.network.mapper

import com.garrevel.core.model.Attachment
import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.model.Message
import com.garrevel.core.model.Reaction
import com.garrevel.core.model.RoomKeyShare
import com.garrevel.core.network.dto.AttachmentDto
import com.garrevel.core.network.dto.AttachmentInsertDto
import com.garrevel.core.network.dto.MessageDto
import com.garrevel.core.network.dto.MessageInsertDto
import com.garrevel.core.network.dto.ReactionDto
import com.garrevel.core.network.dto.ReactionInsertDto
import com.garrevel.core.network.dto.RoomKeyShareDto
import com.garrevel.core.network.dto.RoomKeyShareInsertDto
import com.garrevel.core.network.dto.Wire

/**
 * createdAt goes through the OrZero conversion, while editedAt and deletedAt use
 * Wire.toEpochMillis, so the two kinds of timestamp are decoded differently.
 */
fun MessageDto.toDomain(): Message = Message(
    id = id,
    roomId = roomId,
    seq = seq,
    senderId = senderId,
    senderDevice = senderDevice,
    clientMsgId = clientMsgId,
    sessionId = sessionId,
    algo = algo,
    ciphertext = Wire.toByteArray(ciphertext),
    frankingTag = Wire.toByteArray(frankingTag),
    createdAt = Wire.toEpochMillisOrZero(createdAt),
    editedAt = Wire.toEpochMillis(editedAt),
    deletedAt = Wire.toEpochMillis(deletedAt),
)

/**
 * Builds the envelope straight from the DTO without a Message step; id, seq, senderId, clientMsgId
 * and every timestamp are left out.
 */
fun MessageDto.toEnvelope(): EncryptedEnvelope = EncryptedEnvelope(
    roomId = roomId,
    sessionId = sessionId,
    algo = algo,
    ciphertext = Wire.toByteArray(ciphertext),
    frankingTag = Wire.toByteArray(frankingTag),
    senderDevice = senderDevice,
)

/**
 * Holds the same six fields as the DTO version, but ciphertext and frankingTag are already bytes
 * here, so no Wire decoding happens.
 */
fun Message.toEnvelope(): EncryptedEnvelope = EncryptedEnvelope(
    roomId = roomId,
    sessionId = sessionId,
    algo = algo,
    ciphertext = ciphertext,
    frankingTag = frankingTag,
    senderDevice = senderDevice,
)

/**
 * senderId and clientMsgId are parameters because the envelope holds neither; no id, seq or
 * timestamps are set on the insert DTO.
 */
fun EncryptedEnvelope.toInsertDto(senderId: String, clientMsgId: String): MessageInsertDto =
    MessageInsertDto(
        roomId = roomId,
        senderId = senderId,
        senderDevice = senderDevice,
        clientMsgId = clientMsgId,
        sessionId = sessionId,
        algo = algo,
        ciphertext = Wire.fromByteArray(ciphertext),
        frankingTag = Wire.fromByteArray(frankingTag),
    )

fun AttachmentDto.toDomain(): Attachment = Attachment(
    id = id,
    messageId = messageId,
    storagePath = storagePath,
    thumbPath = thumbPath,
    sizeBytes = sizeBytes,
    sha256 = Wire.toByteArray(sha256),
)

/**
 * The attachment id is not sent.
 */
fun Attachment.toInsertDto(): AttachmentInsertDto = AttachmentInsertDto(
    messageId = messageId,
    storagePath = storagePath,
    sizeBytes = sizeBytes,
    sha256 = Wire.fromByteArray(sha256),
    thumbPath = thumbPath,
)

fun ReactionDto.toDomain(): Reaction = Reaction(
    messageId = messageId,
    userId = userId,
    emoji = emoji,
    createdAt = Wire.toEpochMillisOrZero(createdAt),
)

/**
 * createdAt is not sent, only the message, user and emoji.
 */
fun Reaction.toInsertDto(): ReactionInsertDto = ReactionInsertDto(
    messageId = messageId,
    userId = userId,
    emoji = emoji,
)

fun RoomKeyShareDto.toDomain(): RoomKeyShare = RoomKeyShare(
    roomId = roomId,
    sessionId = sessionId,
    targetDeviceId = targetDeviceId,
    wrappedKey = Wire.toByteArray(wrappedKey),
    createdAt = Wire.toEpochMillisOrZero(createdAt),
)

/**
 * createdAt is not sent; the wrapped key is encoded with Wire.fromByteArray.
 */
fun RoomKeyShare.toInsertDto(): RoomKeyShareInsertDto = RoomKeyShareInsertDto(
    roomId = roomId,
    sessionId = sessionId,
    targetDeviceId = targetDeviceId,
    wrappedKey = Wire.fromByteArray(wrappedKey),
)
