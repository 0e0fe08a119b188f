package com.garrevel.core.model.repository

import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomType
import kotlinx.coroutines.flow.Flow

/** Salons et messages directs. */
interface RoomRepository {
    /** Salons d'une communauté. */
    fun observeByCommunity(communityId: String): Flow<List<Room>>

    /** Crée un salon dans une communauté. */
    suspend fun create(communityId: String, name: String, type: RoomType): EsseResult<Room>

    /** Archive un salon. */
    suspend fun archive(roomId: String): EsseResult<Unit>

    /** Ouvre (ou récupère) une conversation directe avec [peerUserId]. */
    suspend fun openDirectMessage(peerUserId: String): EsseResult<Room>

    /** Conversations directes de l'utilisateur. */
    fun observeDirectMessages(): Flow<List<Room>>

    /** Préférence de notification du salon. */
    suspend fun setNotifyLevel(roomId: String, level: NotifyLevel): EsseResult<Unit>
}
