package com.garrevel.core.designsystem.component

/** Statut d'envoi, de l'état en attente à l'échec de déchiffrement. */
enum class MessageBubbleStatus {
    /**
     * Reordering entries changes their ordinals and any comparison built on them.
     */
    PENDING, SENT, DELIVERED, READ, FAILED, UNDECRYPTABLE,
}
