package com.garrevel.core.database.dao

import com.garrevel.core.database.entity.DeviceEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.dao.DeviceDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class RoomDeviceDao : DeviceDao {

    /**
     * The mapping runs on every emission, so each re-query result is converted again.
     */
    override fun observeByUser(userId: String): Flow<List<DevicePublic>> =
        observeByUserInternal(userId).map { list -> list.map { it.toDomain() } }

    override suspend fun findByUser(userId: String): List<DevicePublic> =
        findByUserInternal(userId).map { it.toDomain() }

    /**
     * This call passes straight through, since only scalar arguments are involved.
     */
    override suspend fun markRevoked(id: String, revokedAt: Long) =
        markRevokedInternal(id, revokedAt)

    override suspend fun upsertAll(devices: List<DevicePublic>) =
        upsertAllInternal(devices.map { it.toEntity() })

    abstract fun observeByUserInternal(userId: String): Flow<List<DeviceEntity>>

    abstract suspend fun findByUserInternal(userId: String): List<DeviceEntity>

    abstract suspend fun upsertAllInternal(devices: List<DeviceEntity>)

    abstract suspend fun markRevokedInternal(id: String, revokedAt: Long)
}
