/*
 * Room DAO for cached community memberships. The Flow lists members in join order, findRole
 * answers single-role checks, and delete removes one user from one community.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.CommunityMember
import com.garrevel.core.model.MemberRole
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des membres de communauté. */
@Dao
interface CommunityMemberDao {

    @Query("SELECT * FROM community_members WHERE community_id = :communityId ORDER BY joined_at")
    fun observeByCommunity(communityId: String): Flow<List<CommunityMember>>

    /**
     * Returns null when the user has no row in that community, so a non-member is told apart from
     * any role.
     */
    @Query("SELECT role FROM community_members WHERE community_id = :communityId AND user_id = :userId")
    suspend fun findRole(communityId: String, userId: String): MemberRole?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(members: List<CommunityMember>)

    /**
     * Removes only that user's row in that community; memberships elsewhere are kept.
     */
    @Query("DELETE FROM community_members WHERE community_id = :communityId AND user_id = :userId")
    suspend fun delete(communityId: String, userId: String)
}
