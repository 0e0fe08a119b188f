/*
 * Adapts the Room layer to the RoomMemberDao contract. List reads and upserts map each entity to
 * RoomMember or back. The read marker, the removal and the unread count pass their arguments
 * straight to the Internal methods, because they carry no model objects.
 */
package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.RoomMemberEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.RoomMember
import com.garrevel.core.model.dao.RoomMemberDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Callers deal only in RoomMember; the conversion to and from RoomMemberEntity happens here.
 */
abstract class RoomRoomMemberDao : RoomMemberDao {

    /**
     * Each emission is mapped element by element, so a room without members emits an empty list.
     */
    override fun observeByRoom(roomId: String): Flow<List<RoomMember>> =
        observeByRoomInternal(roomId).map { list -> list.map { it.toDomain() } }

    override suspend fun findByRoom(roomId: String): List<RoomMember> =
        findByRoomInternal(roomId).map { it.toDomain() }

    override suspend fun upsertAll(members: List<RoomMember>) =
        upsertAllInternal(members.map { it.toEntity() })

    /**
     * Moves the read marker that unreadCount measures from: messages with a higher seq count as
     * unread.
     */
    override suspend fun setLastReadSeq(roomId: String, userId: String, seq: Long) =
        setLastReadSeqInternal(roomId, userId, seq)

    override suspend fun delete(roomId: String, userId: String) = deleteInternal(roomId, userId)

    override suspend fun unreadCount(roomId: String, userId: String): Int =
        unreadCountInternal(roomId, userId)

    abstract fun observeByRoomInternal(roomId: String): Flow<List<RoomMemberEntity>>

    abstract suspend fun findByRoomInternal(roomId: String): List<RoomMemberEntity>

    abstract suspend fun upsertAllInternal(members: List<RoomMemberEntity>)

    abstract suspend fun setLastReadSeqInternal(roomId: String, userId: String, seq: Long)

    abstract suspend fun deleteInternal(roomId: String, userId: String)

    abstract suspend fun unreadCountInternal(roomId: String, userId: String): Int
}
