/*
 * Room row that stores the domain RoomType directly; communityId, name, topic and archivedAt may
 * be null.
 */
package com.garrevel.core.database.entity

import com.garrevel.core.model.RoomType

data class RoomEntity(
    val id: String,
    val communityId: String?,
    val type: RoomType,
    val name: String?,
    val topic: String?,
    val createdAt: Long,
    val archivedAt: Long?,
)
