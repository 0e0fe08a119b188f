/*
 * Implements the domain-facing CommunityMemberDao by converting between CommunityMember and
 * CommunityMemberEntity, then forwarding to abstract entity-level methods. Upserts convert the
 * list before writing, and observation converts every emitted list. Role lookups and deletes pass
 * their keys straight through.
 */
package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.CommunityMemberEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.MemberRole
import com.garrevel.core.model.dao.CommunityMemberDao

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Maps between domain models and database entities around the entity-level queries.
abstract class RoomCommunityMemberDao : CommunityMemberDao {
    override suspend fun upsertAll(members: List<CommunityMember>) =
        upsertAllInternal(members.map { it.toEntity() })

    /**
     * The conversion runs on each emission of the underlying Flow, so every table change yields a
     * freshly converted list.
     */
    override fun observeByCommunity(communityId: String): Flow<List<CommunityMember>> =
        observeByCommunityInternal(communityId).map { list -> list.map { it.toDomain() } }

    /**
     * There is no conversion here because the internal query already yields MemberRole, and a null
     * result is returned as null.
     */
    override suspend fun findRole(communityId: String, userId: String): MemberRole? =
        findRoleInternal(communityId, userId)

    override suspend fun delete(communityId: String, userId: String) =
        deleteInternal(communityId, userId)

    abstract suspend fun upsertAllInternal(members: List<CommunityMemberEntity>)

    abstract fun observeByCommunityInternal(communityId: String): Flow<List<CommunityMemberEntity>>

    abstract suspend fun findRoleInternal(communityId: String, userId: String): MemberRole?

    abstract suspend fun deleteInternal(communityId: String, userId: String)
}
