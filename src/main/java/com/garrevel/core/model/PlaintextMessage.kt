/*
 * Holds a message's body, reply target, mentions, attachments, a nonce byte array and a client
 * timestamp, and overrides the generated toString, equals and hashCode. The overrides compare the
 * nonce by content, and toString reports only a body length and list counts.
 */
package com.garrevel.core.model

data class PlaintextMessage(
    val body: String? = null,
    val replyToId: String? = null,
    val mentions: List<String> = emptyList(),
    val attachments: List<AttachmentPayload> = emptyList(),
    val frankingNonce: ByteArray,
    val sentAtClient: Long,
) {
    override fun toString(): String = "PlaintextMessage(bodyLength=${body?.length ?: 0}, " +
        "mentions=${mentions.size}, attachments=${attachments.size})"

    /**
     * Compares the nonce with contentEquals because the generated equals would compare array
     * references, so two messages with identical bytes would be unequal.
     */
    override fun equals(other: Any?): Boolean = this === other || (
        other is PlaintextMessage &&
            body == other.body &&
            replyToId == other.replyToId &&
            mentions == other.mentions &&
            attachments == other.attachments &&
            frankingNonce.contentEquals(other.frankingNonce) &&
            sentAtClient == other.sentAtClient)

    override fun hashCode(): Int {
        var result = body?.hashCode() ?: 0
        result = 31 * result + (replyToId?.hashCode() ?: 0)
        result = 31 * result + mentions.hashCode()
        result = 31 * result + attachments.hashCode()
        // contentHashCode keeps hashing consistent with the content-based equals.
        result = 31 * result + frankingNonce.contentHashCode()
        result = 31 * result + sentAtClient.hashCode()
        return result
    }
}

/** Content equality for byte arrays that may be null; two nulls are equal. */
internal fun contentEqualsNullable(a: ByteArray?, b: ByteArray?): Boolean =
    if (a == null && b == null) true else if (a != null && b != null) a.contentEquals(b) else false
