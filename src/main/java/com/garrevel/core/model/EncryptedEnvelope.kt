/*
 * Holds one encrypted room message and gives it value semantics by hand. equals and hashCode read
 * the two byte arrays by content, so envelopes with the same bytes in different arrays count as
 * equal and hash alike.
 */
package com.garrevel.core.model

/**
 * Encrypted wire envelope for a room message: the [ciphertext] together with
 * its [frankingTag]. [toString] leaves out both byte arrays.
 */
class EncryptedEnvelope(
    val roomId: String,
    val sessionId: String,
    val algo: String = Message.ALGO_MEGOLM_V1,
    val ciphertext: ByteArray,
    val frankingTag: ByteArray,
    val senderDevice: String,
) {
    /**
     * A plain class gets no generated copy. This one passes the current arrays through by
     * reference, so a copy shares its ciphertext and frankingTag with the original unless new
     * arrays are given.
     */
    fun copy(
        roomId: String = this.roomId,
        sessionId: String = this.sessionId,
        algo: String = this.algo,
        ciphertext: ByteArray = this.ciphertext,
        frankingTag: ByteArray = this.frankingTag,
        senderDevice: String = this.senderDevice,
    ): EncryptedEnvelope =
        EncryptedEnvelope(roomId, sessionId, algo, ciphertext, frankingTag, senderDevice)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptedEnvelope) return false
        // Using == on a ByteArray would compare identity, so contentEquals is needed for
        // byte-equal envelopes to match.
        return roomId == other.roomId &&
            sessionId == other.sessionId &&
            algo == other.algo &&
            ciphertext.contentEquals(other.ciphertext) &&
            frankingTag.contentEquals(other.frankingTag) &&
            senderDevice == other.senderDevice
    }

    /**
     * Folds every field in the same order as equals, each time multiplying by 31, and uses
     * contentHashCode so hashes agree with equality.
     */
    override fun hashCode(): Int {
        var h = roomId.hashCode()
        h = 31 * h + sessionId.hashCode()
        h = 31 * h + algo.hashCode()
        h = 31 * h + ciphertext.contentHashCode()
        h = 31 * h + frankingTag.contentHashCode()
        h = 31 * h + senderDevice.hashCode()
        return h
    }

    override fun toString(): String =
        "EncryptedEnvelope(roomId=$roomId, sessionId=$sessionId, algo=$algo, senderDevice=$senderDevice)"
}
