package com.garrevel.core.model.repository

import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.Reaction
import kotlinx.coroutines.flow.Flow

/** Messagerie : envoi, synchronisation, réactions et édition. */
interface MessageRepository {
    /** Flux des messages du salon. */
    fun observe(roomId: String): Flow<List<ChatMessage>>

    /** Flux des réactions d'un message. */
    fun observeReactions(messageId: String): Flow<List<Reaction>>

    /** Envoie un message dans le salon. */
    suspend fun send(roomId: String, plaintext: PlaintextMessage): EsseResult<String>

    /** Synchronise les messages du salon et persiste localement. */
    suspend fun sync(roomId: String, limit: Int = 200): EsseResult<Int>

    /** Relance l'envoi d'un message. */
    suspend fun retry(clientMsgId: String): EsseResult<Unit>

    /** Demande une clé de session pour le salon. */
    suspend fun requestSessionKey(roomId: String, sessionId: String): EsseResult<Unit>

    /** Avance la position de lecture du membre dans le salon. */
    suspend fun markRead(roomId: String, seq: Long): EsseResult<Unit>

    /** Recherche plein-texte dans les messages. */
    suspend fun search(query: String, limit: Int = 50): EsseResult<List<ChatMessage>>

    /** Ajoute une réaction à un message. */
    suspend fun react(messageId: String, emoji: String): EsseResult<Unit>

    /** Retire une réaction d'un message. */
    suspend fun removeReaction(messageId: String, emoji: String): EsseResult<Unit>

    /** Modifie le texte d'un message. */
    suspend fun edit(messageId: String, newBody: String): EsseResult<Unit>

    /** Supprime un message pour tous. */
    suspend fun deleteForEveryone(messageId: String): EsseResult<Unit>
}
