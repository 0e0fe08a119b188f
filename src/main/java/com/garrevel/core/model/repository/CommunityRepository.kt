package com.garrevel.core.model.repository

import com.garrevel.core.model.Community
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.CommunityVisibility
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Invite
import com.garrevel.core.model.MemberRole
import kotlinx.coroutines.flow.Flow

/** Communautés, rôles et invitations. */
interface CommunityRepository {
    /** Communautés dont l'utilisateur courant est membre. */
    fun observeJoined(): Flow<List<Community>>

    /** Membres et rôles d'une communauté. */
    fun observeMembers(communityId: String): Flow<List<CommunityMember>>

    /** Recherche de communautés par nom/slug. */
    suspend fun search(query: String): EsseResult<List<Community>>

    /** Crée une communauté. */
    suspend fun create(name: String, slug: String, visibility: CommunityVisibility, description: String? = null): EsseResult<Community>

    /** Émet un code d'invitation. */
    suspend fun createInvite(communityId: String, expiresAt: Long, maxUses: Int?): EsseResult<Invite>

    /** Rejoint via un code d'invitation. */
    suspend fun joinByInvite(code: String): EsseResult<Community>

    /** Quitte une communauté. */
    suspend fun leave(communityId: String): EsseResult<Unit>

    /** Change le rôle d'un membre. */
    suspend fun setRole(communityId: String, userId: String, role: MemberRole): EsseResult<Unit>

    /** Bannit un membre. */
    suspend fun ban(communityId: String, userId: String): EsseResult<Unit>
}
