package com.garrevel.core.model

/**
 * Media encrypted client-side: the ciphertext bytes together with the key,
 * nonce and SHA-256 digest needed to verify and decrypt them.
 */
class EncryptedMedia(
    val ciphertext: ByteArray,
    val key: ByteArray,
    val nonce: ByteArray,
    val sha256: ByteArray,
) {
    /**
     * Arrays are compared by content, so separate arrays holding identical bytes count as equal.
     */
    override fun equals(other: Any?): Boolean =
        other is EncryptedMedia &&
            ciphertext.contentEquals(other.ciphertext) &&
            key.contentEquals(other.key) &&
            nonce.contentEquals(other.nonce) &&
            sha256.contentEquals(other.sha256)

    override fun hashCode(): Int {
        var h = ciphertext.contentHashCode()
        h = 31 * h + key.contentHashCode()
        h = 31 * h + nonce.contentHashCode()
        h = 31 * h + sha256.contentHashCode()
        return h
    }

    /**
     * Only the size is printed, so key and nonce stay out of any toString output.
     */
    override fun toString(): String = "EncryptedMedia(size=${ciphertext.size})"
}
