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
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Implémentation offline-first de [CommunityRepository].
 *
 * Les flux locaux (`observeJoined`, `observeMembers`) sont câblés ; les
 * mutations et la recherche retournent une erreur explicite.
 */
@Singleton
class OfflineFirstCommunityRepository @Inject constructor(
    private val communityDao: CommunityDao,
    private val communityMemberDao: CommunityMemberDao,
) : CommunityRepository {

    /**
     * Reads only CommunityDao, so it emits without any network and shows only the rows stored
     * locally.
     */
    override fun observeJoined(): Flow<List<Community>> = communityDao.observeAll()

    /**
     * The filtering by communityId happens in CommunityMemberDao.
     */
    override fun observeMembers(communityId: String): Flow<List<CommunityMember>> =
        communityMemberDao.observeByCommunity(communityId)

    /**
     * Returns a Failure without writing to either DAO, so observeJoined gains no row after this
     * call.
     */
    override suspend fun create(
        name: String,
        slug: String,
        visibility: CommunityVisibility,
    ): EsseResult<Community> =
        EsseResult.Failure(
            EsseError.Unexpected("create non implémenté : atomicité community+owner à définir"),
        )

    override suspend fun search(query: String): EsseResult<List<Community>> =
        EsseResult.Failure(
            EsseError.Unexpected("search non implémenté : client Supabase non câblé"),
        )

    /**
     * Like the other mutations here, this returns a Failure and leaves both DAOs untouched, so the
     * local flows do not change.
     */
    override suspend fun joinByInvite(code: String): EsseResult<Community> =
        EsseResult.Failure(
            EsseError.Unexpected("joinByInvite non implémenté : Edge Function consume-invite"),
        )

    override suspend fun createInvite(
        communityId: String,
        expiresAt: Long,
        maxUses: Int?,
    ): EsseResult<Invite> =
        EsseResult.Failure(
            EsseError.Unexpected("createInvite non implémenté : client Supabase non câblé"),
        )

    /**
     * The role is not written locally, so observeMembers still shows the previous role.
     */
    override suspend fun setRole(
        communityId: String,
        userId: String,
        role: MemberRole,
    ): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("setRole non implémenté : client Supabase non câblé"),
        )

    /**
     * Returns a Failure before any local change, so the member stays listed by observeMembers.
     */
    override suspend fun ban(communityId: String, userId: String): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("ban non implémenté : Edge Function ban-member"),
        )

    override suspend fun leave(communityId: String): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("leave non implémenté : client Supabase non câblé"),
        )
}
