package com.garrevel.core.data

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.NotifyLevel
import com.garrevel.core.model.Room
import com.garrevel.core.model.RoomType
import com.garrevel.core.model.dao.RoomDao
import com.garrevel.core.model.dao.RoomMemberDao
import com.garrevel.core.model.repository.RoomRepository
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.RoomDto
import com.garrevel.core.network.dto.RoomInsertDto
import com.garrevel.core.network.dto.RoomMemberDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.filter.PostgrestFilterBuilder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Reads come from the local room cache, refreshed from the server on each collection; changes go
 * to the server first, then to the cache.
 */
@Singleton
class OfflineFirstRoomRepository @Inject constructor(
    private val roomDao: RoomDao,
    private val roomMemberDao: RoomMemberDao,
    private val client: SupabaseClient,
) : RoomRepository {

    override fun observeByCommunity(communityId: String): Flow<List<Room>> = roomDao.observeByCommunity(communityId).onStart {
        refresh { eq("community_id", communityId) }
    }

    /**
     * Loads every room and filters in memory; emits an empty list when no DM exists.
     */
    override fun observeDirectMessages(): Flow<List<Room>> = roomDao.observeAll().onStart {
        refresh { eq("type", RoomType.DM.wire) }
    }.map { rooms ->
        // Filtrage local des salles de type DM
        rooms.filter { it.type == RoomType.DM }
    }

    /** The server adds the community's members to the new room. */
    override suspend fun create(
        communityId: String,
        name: String,
        type: RoomType,
    ): EsseResult<Room> = runNetworkCatching {
        val room = client.from(SupabaseTables.ROOM).insert(RoomInsertDto(type.wire, communityId, name)) { select() }
            .decodeSingle<RoomDto>().toDomain()
        roomDao.upsertAll(listOf(room))
        room
    }

    /**
     * An existing DM shared with the peer is reused; otherwise the DM is created and, as its
     * creator, the user adds the peer to it.
     */
    override suspend fun openDirectMessage(peerUserId: String): EsseResult<Room> = runNetworkCatching {
        val directMessages = client.from(SupabaseTables.ROOM).select { filter { eq("type", RoomType.DM.wire) } }.decodeList<RoomDto>()
        val shared = if (directMessages.isEmpty()) null else client.from(SupabaseTables.ROOM_MEMBER).select {
            filter {
                eq("user_id", peerUserId)
                isIn("room_id", directMessages.map { it.id })
            }
        }.decodeList<RoomMemberDto>().firstOrNull()
        val room = directMessages.firstOrNull { it.id == shared?.roomId }?.toDomain() ?: run {
            val created = client.from(SupabaseTables.ROOM).insert(RoomInsertDto(RoomType.DM.wire)) { select() }
                .decodeSingle<RoomDto>().toDomain()
            client.from(SupabaseTables.ROOM_MEMBER).insert(buildJsonObject {
                put("room_id", created.id)
                put("user_id", peerUserId)
            })
            created
        }
        roomDao.upsertAll(listOf(room))
        room
    }

    override suspend fun setNotifyLevel(roomId: String, level: NotifyLevel): EsseResult<Unit> {
        val userId = client.auth.currentUserOrNull()?.id ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            val member = client.from(SupabaseTables.ROOM_MEMBER).update(buildJsonObject { put("notify_level", level.wire) }) {
                select()
                filter {
                    eq("room_id", roomId)
                    eq("user_id", userId)
                }
            }.decodeSingle<RoomMemberDto>()
            roomMemberDao.upsertAll(listOf(member.toDomain()))
        }
    }

    /**
     * Archive time is the device clock, written on the server and then in the cache.
     */
    override suspend fun archive(roomId: String): EsseResult<Unit> = runNetworkCatching {
        val archivedAt = System.currentTimeMillis()
        client.from(SupabaseTables.ROOM).update(buildJsonObject { put("archived_at", Wire.fromEpochMillis(archivedAt)) }) {
            filter { eq("id", roomId) }
        }
        roomDao.setArchived(roomId, archivedAt)
    }

    /** Caches the server's rooms that match [match]; offline, the cache stays as it is. */
    private suspend fun refresh(match: PostgrestFilterBuilder.() -> Unit) {
        runNetworkCatching {
            roomDao.upsertAll(client.from(SupabaseTables.ROOM).select { filter(match) }.decodeList<RoomDto>().map { it.toDomain() })
        }
    }
}
