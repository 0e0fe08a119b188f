/*
 * Holds one encrypted room message as a data class whose equality, hashing and string form are
 * written by hand. Without them, the ciphertext and frankingTag byte arrays would compare by
 * reference, not by content.
 */
package com.garrevel.core.model

/** Message chiffré. */
data class Message(
    val id: String,
    val roomId: String,
    /** < 0 pendant l'envoi optimiste. */
    val seq: Long,
    val senderId: String,
    val senderDevice: String,
    val clientMsgId: String,
    val sessionId: String,
    val algo: String = ALGO_MEGOLM_V1,
    val ciphertext: ByteArray,
    val frankingTag: ByteArray,
    val createdAt: Long,
    val editedAt: Long? = null,
    val deletedAt: Long? = null,
) {
    /**
     * Any negative seq, such as -1, makes this true; a seq of 0 does not.
     */
    val isPendingSeq: Boolean get() = seq < 0

    /**
     * Compares every field, using contentEquals for ciphertext and frankingTag so two copies
     * holding equal bytes match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message) return false
        return id == other.id && roomId == other.roomId && seq == other.seq &&
            senderId == other.senderId && senderDevice == other.senderDevice &&
            clientMsgId == other.clientMsgId && sessionId == other.sessionId &&
            algo == other.algo && ciphertext.contentEquals(other.ciphertext) &&
            frankingTag.contentEquals(other.frankingTag) && createdAt == other.createdAt &&
            editedAt == other.editedAt && deletedAt == other.deletedAt
    }

    /**
     * Mirrors equals field by field with the 31-multiplier scheme. The arrays use contentHashCode
     * so equal messages hash alike, and a null timestamp adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + seq.hashCode()
        result = 31 * result + senderId.hashCode()
        result = 31 * result + senderDevice.hashCode()
        result = 31 * result + clientMsgId.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + algo.hashCode()
        result = 31 * result + ciphertext.contentHashCode()
        result = 31 * result + frankingTag.contentHashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (editedAt?.hashCode() ?: 0)
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out ciphertext, frankingTag, sessionId and timestamps, so printing a message shows
     * only identifiers and seq.
     */
    override fun toString(): String =
        "Message(id=$id, roomId=$roomId, seq=$seq, senderId=$senderId, clientMsgId=$clientMsgId)"

    companion object {
        /** Algorithme Megolm par défaut. */
        const val ALGO_MEGOLM_V1 = "m.megolm.v1.aes-sha2"
    }
}
