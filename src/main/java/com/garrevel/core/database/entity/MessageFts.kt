/*
 * FTS4 table "messages_fts" indexes message bodies from MessageEntity and applies Porter stemming
 * to words.
 */
package com.garrevel.core.database.entity

import androidx.room.Entity
import androidx.room.Fts4
import androidx.room.FtsOptions

@Fts4(contentEntity = MessageEntity::class, tokenizer = FtsOptions.TOKENIZER_PORTER)
@Entity(tableName = "messages_fts")
data class MessageFts(
    val body: String?
)
