package com.garrevel.core.model

/**
 * Statut d'un message local.
 *
 * PENDING → SENT → DELIVERED → READ
 *            \         \
 *             → READ    (SENT peut aussi passer directement à READ)
 * PENDING → FAILED → PENDING
 *
 * UNDECRYPTABLE est final.
 */
enum class MessageStatus(val wire: String) {
    PENDING("pending"),
    SENT("sent"),
    DELIVERED("delivered"),
    READ("read"),
    FAILED("failed"),
    UNDECRYPTABLE("undecryptable");

    /** Vrai pour READ, FAILED et UNDECRYPTABLE. */
    val isTerminal: Boolean get() = this == READ || this == FAILED || this == UNDECRYPTABLE

    /** Vrai si l'envoi est encore en cours du point de vue local. */
    val isInFlight: Boolean get() = this == PENDING

    /**
     * Vrai si la transition vers [next] est autorisée par la machine d'états.
     *
     * - PENDING → SENT, PENDING → FAILED
     * - SENT → DELIVERED, SENT → READ
     * - DELIVERED → READ
     * - FAILED → PENDING
     * - READ et UNDECRYPTABLE sont finaux : aucune sortie
     */
    fun canTransitionTo(next: MessageStatus): Boolean = when (this) {
        // No state may move to itself, so a repeated identical update is rejected.
        PENDING -> next == SENT || next == FAILED
        SENT -> next == DELIVERED || next == READ
        DELIVERED -> next == READ
        READ -> false
        // FAILED counts as terminal in isTerminal, yet it may still return to PENDING.
        FAILED -> next == PENDING
        // No transition leads into UNDECRYPTABLE.
        UNDECRYPTABLE -> false
    }

    companion object {
        /**
         * Unknown or differently cased values throw.
         */
        fun fromWire(value: String): MessageStatus =
            entries.firstOrNull { it.wire == value }
                ?: throw IllegalArgumentException("MessageStatus inconnu : $value")

        fun fromWireOrNull(value: String): MessageStatus? = entries.firstOrNull { it.wire == value }
    }
}
