/*
 * Room row for the "profiles" table, whose unique index allows each handle in only one row,
 * counting rows that have a deletedAt set.
 */
package com.garrevel.core.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "profiles",
    indices = [Index("handle", unique = true)]
)
data class ProfileEntity(
    @PrimaryKey val id: String,
    val handle: String,
    val displayName: String,
    val avatarPath: String?,
    val bio: String?,
    val createdAt: Long,
    val deletedAt: Long?
)
