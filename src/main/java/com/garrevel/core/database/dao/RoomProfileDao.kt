package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.ProfileEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.Profile
import com.garrevel.core.model.dao.ProfileDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Callers deal only in Profile; the conversion to and from ProfileEntity happens here.
 */
abstract class RoomProfileDao : ProfileDao {

    override suspend fun findById(id: String): Profile? = findByIdInternal(id)?.toDomain()

    /**
     * A missing profile stays null through the map; it is not dropped from the stream.
     */
    override fun observeById(id: String): Flow<Profile?> =
        observeByIdInternal(id).map { it?.toDomain() }

    override suspend fun upsertAll(profiles: List<Profile>) =
        upsertAllInternal(profiles.map { it.toEntity() })

    abstract suspend fun findByIdInternal(id: String): ProfileEntity?

    abstract fun observeByIdInternal(id: String): Flow<ProfileEntity?>

    abstract suspend fun upsertAllInternal(profiles: List<ProfileEntity>)
}
