/*
 * Holds a pseudonymous token as raw bytes with its creation and rotation times, and defines
 * equality, hashing and copying by hand so that two tokens with the same bytes compare equal,
 * which plain array equality would not give.
 */
package com.garrevel.core.model

/** Jeton pseudonyme de contribution. */
class ContributionToken(
    val token: ByteArray,
    val createdAt: Long,
    val rotatedAt: Long? = null,
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ContributionToken -> false
        // Bytes are compared by content, not reference, so hashCode uses contentHashCode to stay
        // consistent with this check.
        !token.contentEquals(other.token) -> false
        createdAt != other.createdAt -> false
        rotatedAt != other.rotatedAt -> false
        else -> true
    }

    override fun hashCode(): Int {
        var out = token.contentHashCode()
        out = 31 * out + createdAt.hashCode()
        out = 31 * out + (rotatedAt?.hashCode() ?: 0)
        return out
    }

    // Le jeton lui-même n'apparaît pas dans la représentation textuelle.
    override fun toString(): String = "ContributionToken(createdAt=$createdAt, rotatedAt=$rotatedAt)"

    /**
     * When no token is passed, the copy keeps the same array reference, so changing those bytes
     * affects both objects.
     */
    fun copy(
        token: ByteArray = this.token,
        createdAt: Long = this.createdAt,
        rotatedAt: Long? = this.rotatedAt,
    ): ContributionToken = ContributionToken(token, createdAt, rotatedAt)
}
