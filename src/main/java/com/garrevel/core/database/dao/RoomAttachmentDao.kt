package com.garrevel.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.database.entity.AttachmentEntity
import com.garrevel.core.database.mapper.toDomain
import com.garrevel.core.database.mapper.toEntity
import com.garrevel.core.model.Attachment
import com.garrevel.core.model.dao.AttachmentDao

/**
 * Room-backed implementation of [AttachmentDao].
 *
 * Wraps the internal [AttachmentEntity] insert and query that the subclass implements
 * ([findByMessageInternal]/[upsertAllInternal]) with [toEntity]/[toDomain], exposing domain
 * [Attachment]s.
 */
@Dao
abstract class RoomAttachmentDao : AttachmentDao {

    override suspend fun upsertAll(attachments: List<Attachment>) {
        upsertAllInternal(attachments.map { it.toEntity() })
    }

    /**
     * REPLACE means an attachment whose key already exists overwrites the stored row instead of
     * failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAllInternal(attachments: List<AttachmentEntity>)

    override suspend fun findByMessage(messageId: String): List<Attachment> =
        findByMessageInternal(messageId).map { it.toDomain() }

    @Query("SELECT * FROM attachments WHERE messageId = :messageId")
    abstract suspend fun findByMessageInternal(messageId: String): List<AttachmentEntity>
}
