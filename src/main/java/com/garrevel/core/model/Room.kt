package com.garrevel.core.model

/**
 * A conversation surface. A room has no community exactly when its type is DM.
 */
data class Room(
    val id: String,
    val communityId: String? = null,
    val type: RoomType = RoomType.TEXT,
    val name: String? = null,
    val topic: String? = null,
    val createdAt: Long,
    val archivedAt: Long? = null,
) {
    /** Checks the DM invariant: [communityId] is null iff [type] is [RoomType.DM]. */
    val isConsistent: Boolean get() = if (type == RoomType.DM) communityId == null else communityId != null
}
