package com.garrevel.core.data

import com.garrevel.core.model.Community
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.CommunityVisibility
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Invite
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.dao.CommunityDao
import com.garrevel.core.model.dao.CommunityMemberDao
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.core.network.EsseSupabaseClient
import com.garrevel.core.network.SupabaseFunctions
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.CommunityDto
import com.garrevel.core.network.dto.CommunityInsertDto
import com.garrevel.core.network.dto.CommunityMemberDto
import com.garrevel.core.network.dto.CommunityMemberRolePatchDto
import com.garrevel.core.network.dto.InviteDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.ktor.client.statement.bodyAsText
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Implémentation offline-first de [CommunityRepository].
 *
 * Les flux locaux (`observeJoined`, `observeMembers`) se rafraîchissent depuis le serveur à chaque
 * collecte ; hors ligne, le cache seul répond. Les mutations passent par le serveur, puis le cache
 * reprend la ligne qu'il renvoie.
 */
@Singleton
class OfflineFirstCommunityRepository @Inject constructor(
    private val communityDao: CommunityDao,
    private val communityMemberDao: CommunityMemberDao,
    private val client: SupabaseClient,
) : CommunityRepository {

    /**
     * Server answers reach the cache one at a time: a refresh also drops the rows its answer lacks,
     * so an answer read before another change could otherwise delete what that change cached.
     */
    private val cacheWrites = Mutex()

    /**
     * Reads CommunityDao, so it emits without any network; each collection first takes the user's
     * memberships from the server and drops the cached communities the user no longer belongs to.
     */
    override fun observeJoined(): Flow<List<Community>> = communityDao.observeAll().onStart {
        runNetworkCatching {
            val userId = currentUserId() ?: return@runNetworkCatching
            cacheWrites.withLock {
                val memberships = client.from(SupabaseTables.COMMUNITY_MEMBER).select(Columns.raw("*, community(*)")) {
                    filter {
                        eq("user_id", userId)
                        exact("banned_at", null)
                    }
                }.decodeList<CommunityMemberDto>()
                val joined = memberships.mapNotNull { it.community?.toDomain() }
                communityDao.upsertAll(joined)
                communityMemberDao.upsertAll(memberships.map { it.toDomain() })
                val joinedIds = joined.map { it.id }.toSet()
                communityDao.observeAll().first().filter { it.id !in joinedIds }.forEach { communityDao.delete(it.id) }
            }
        }
    }

    /**
     * The filtering by communityId happens in CommunityMemberDao; each collection first takes the
     * community's members from the server.
     */
    override fun observeMembers(communityId: String): Flow<List<CommunityMember>> =
        communityMemberDao.observeByCommunity(communityId).onStart { runNetworkCatching { cacheWrites.withLock { refreshMembers(communityId) } } }

    /**
     * The server adds the creator's owner membership with the community, in the same insert.
     */
    override suspend fun create(
        name: String,
        slug: String,
        visibility: CommunityVisibility,
        description: String?,
    ): EsseResult<Community> {
        val userId = currentUserId() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            cacheWrites.withLock {
                val community = client.from(SupabaseTables.COMMUNITY)
                    .insert(CommunityInsertDto(slug, name, visibility.wire, userId, description)) { select() }
                    .decodeSingle<CommunityDto>().toDomain()
                communityDao.upsertAll(listOf(community))
                refreshMembers(community.id)
                community
            }
        }
    }

    /** Matches the name or the slug, case-insensitively, among the communities the user may see. */
    override suspend fun search(query: String): EsseResult<List<Community>> = runNetworkCatching {
        val pattern = "%" + query.replace("%", "").replace(",", "") + "%"
        client.from(SupabaseTables.COMMUNITY).select {
            filter {
                or {
                    ilike("name", pattern)
                    ilike("slug", pattern)
                }
            }
        }.decodeList<CommunityDto>().map { it.toDomain() }
    }

    /**
     * consume-invite checks the invite (validity, uses, bans) and adds the membership; the
     * community's members are then cached with it.
     */
    override suspend fun joinByInvite(code: String): EsseResult<Community> = runNetworkCatching {
        cacheWrites.withLock {
            val response = client.functions.invoke(SupabaseFunctions.CONSUME_INVITE, buildJsonObject { put("code", code) })
            val community = EsseSupabaseClient.json.decodeFromString<CommunityDto>(response.bodyAsText()).toDomain()
            communityDao.upsertAll(listOf(community))
            refreshMembers(community.id)
            community
        }
    }

    override suspend fun createInvite(
        communityId: String,
        expiresAt: Long,
        maxUses: Int?,
    ): EsseResult<Invite> {
        val userId = currentUserId() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            val body = buildJsonObject {
                put("community_id", communityId)
                put("created_by", userId)
                put("expires_at", Wire.fromEpochMillis(expiresAt))
                put("max_uses", maxUses)
            }
            client.from(SupabaseTables.INVITE).insert(body) { select() }.decodeSingle<InviteDto>().toDomain()
        }
    }

    /**
     * The server answers the updated membership, which replaces the cached one.
     */
    override suspend fun setRole(
        communityId: String,
        userId: String,
        role: MemberRole,
    ): EsseResult<Unit> = runNetworkCatching {
        val member = client.from(SupabaseTables.COMMUNITY_MEMBER).update(CommunityMemberRolePatchDto(role.wire)) {
            select()
            filter {
                eq("community_id", communityId)
                eq("user_id", userId)
            }
        }.decodeSingle<CommunityMemberDto>()
        cacheWrites.withLock { communityMemberDao.upsertAll(listOf(member.toDomain())) }
    }

    /**
     * ban-member keeps the banned membership (so the member cannot rejoin) and renews the room
     * keys; the member stays listed, as banned.
     */
    override suspend fun ban(communityId: String, userId: String): EsseResult<Unit> = runNetworkCatching {
        client.functions.invoke(
            SupabaseFunctions.BAN_MEMBER,
            buildJsonObject {
                put("community_id", communityId)
                put("user_id", userId)
            },
        )
        cacheWrites.withLock { refreshMembers(communityId) }
    }

    override suspend fun leave(communityId: String): EsseResult<Unit> {
        val userId = currentUserId() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            client.from(SupabaseTables.COMMUNITY_MEMBER).delete {
                filter {
                    eq("community_id", communityId)
                    eq("user_id", userId)
                }
            }
            cacheWrites.withLock {
                communityMemberDao.delete(communityId, userId)
                communityDao.delete(communityId)
            }
        }
    }

    /** Replaces the cached members of [communityId] with the server's rows; callers hold [cacheWrites]. */
    private suspend fun refreshMembers(communityId: String) {
        val members = client.from(SupabaseTables.COMMUNITY_MEMBER).select {
            filter { eq("community_id", communityId) }
        }.decodeList<CommunityMemberDto>().map { it.toDomain() }
        communityMemberDao.upsertAll(members)
        val current = members.map { it.userId }.toSet()
        communityMemberDao.observeByCommunity(communityId).first().filter { it.userId !in current }
            .forEach { communityMemberDao.delete(communityId, it.userId) }
    }

    /** Waits for a saved session to load; null when nobody is signed in. */
    private suspend fun currentUserId(): String? {
        client.auth.sessionStatus.first { it !is SessionStatus.Initializing }
        return client.auth.currentUserOrNull()?.id
    }
}
