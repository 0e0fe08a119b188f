package com.garrevel.core.model

/**
 * Message du fil d'une room. Il référence l'auteur, la room et, via
 * [replyToId], éventuellement un autre message.
 *
 * [seq] est **négatif tant que le message est en attente** : il n'a pas
 * encore de place définitive dans la séquence de la room.
 */
data class ChatMessage(
    val id: String,
    val roomId: String,
    val seq: Long,
    val senderId: String,
    /** `id` attribué au message par le client émetteur. */
    val clientMsgId: String,
    /** Corps du message, ou `null`. */
    val body: String?,
    val replyToId: String? = null,
    val status: MessageStatus,
    val createdAt: Long,
    val editedAt: Long? = null,
    val deletedAt: Long? = null,
) {
    /** Vrai tant que [seq] est négatif, donc en attente. */
    fun isPendingSeq(): Boolean = seq < 0

    /** Vrai si le message n'a pas pu être déchiffré. */
    fun isUndecryptable(): Boolean = status == MessageStatus.UNDECRYPTABLE

    /** N'expose que les identifiants et le statut, jamais le corps. */
    override fun toString(): String =
        "ChatMessage(id=$id, roomId=$roomId, seq=$seq, senderId=$senderId, status=$status)"
}
