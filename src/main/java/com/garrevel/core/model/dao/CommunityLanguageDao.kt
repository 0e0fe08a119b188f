/*
 * Room DAO for the languages a community declares, stored one row per community and language tag.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.CommunityLanguage
import kotlinx.coroutines.flow.Flow

/** DAO du cache local des langues déclarées par communauté. */
@Dao
interface CommunityLanguageDao {

    /**
     * Primary languages sort first (is_primary DESC puts 1 before 0), then by tag: a primary fr
     * comes before non-primary de and en.
     */
    @Query("SELECT * FROM community_languages WHERE community_id = :communityId ORDER BY is_primary DESC, lang_tag")
    fun observeByCommunity(communityId: String): Flow<List<CommunityLanguage>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(languages: List<CommunityLanguage>)

    /**
     * Removes only the row matching both community and tag; the same tag stays in other
     * communities.
     */
    @Query("DELETE FROM community_languages WHERE community_id = :communityId AND lang_tag = :langTag")
    suspend fun delete(communityId: String, langTag: String)
}
