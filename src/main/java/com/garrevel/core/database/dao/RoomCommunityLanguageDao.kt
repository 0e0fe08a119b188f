package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.CommunityLanguageEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.CommunityLanguage
import com.garrevel.core.model.dao.CommunityLanguageDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class RoomCommunityLanguageDao : CommunityLanguageDao {
    override fun observeByCommunity(communityId: String): Flow<List<CommunityLanguage>> =
        observeByCommunityInternal(communityId).map { rows -> rows.map { it.toDomain() } }

    override suspend fun upsertAll(languages: List<CommunityLanguage>) {
        upsertAllInternal(languages.map { it.toEntity() })
    }

    /**
     * Both keys are forwarded unchanged, so a row is identified by community and language tag
     * together.
     */
    override suspend fun delete(communityId: String, langTag: String) =
        deleteInternal(communityId, langTag)

    abstract fun observeByCommunityInternal(
        communityId: String,
    ): Flow<List<CommunityLanguageEntity>>

    abstract suspend fun upsertAllInternal(languages: List<CommunityLanguageEntity>)

    abstract suspend fun deleteInternal(communityId: String, langTag: String)
}
