/*
 * Room row for the "messages" table, holding sender, optional body and reply target, status, and
 * edit and deletion times.
 */
package com.garrevel.core.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garrevel.core.model.MessageStatus

/**
 * Each seq may appear once per room, while clientMsgId must be unique across all rooms.
 */
@Entity(
    tableName = "messages",
    indices = [Index(value = ["roomId", "seq"], unique = true), Index("clientMsgId", unique = true)]
)
data class MessageEntity(
    @PrimaryKey val id: String,
    val roomId: String,
    val seq: Long,
    val clientMsgId: String,
    val senderId: String,
    val body: String?,
    val replyToId: String?,
    val status: MessageStatus,
    val createdAt: Long,
    val editedAt: Long?,
    val deletedAt: Long?
)
