/*
 * Room DAO for cached message attachments. upsertAll writes a batch and replaces rows that clash
 * on a key, and findByMessage reads them back by message id.
 */
package com.garrevel.core.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrevel.core.model.Attachment

/** DAO du cache local des pièces jointes d'un message. */
@Dao
interface AttachmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(attachments: List<Attachment>)

    /**
     * Returns an empty list, not null, when no attachment row has that message id.
     */
    @Query("SELECT * FROM attachments WHERE message_id = :messageId")
    suspend fun findByMessage(messageId: String): List<Attachment>
}
