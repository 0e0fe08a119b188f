/*
 * Plain value holder for one community row, with nullable description, avatarPath and archivedAt;
 * equality and hashing are the data-class defaults over all fields.
 */
package com.garrevel.core.database.entity

import com.garrevel.core.model.CommunityVisibility

data class CommunityEntity(
    val id: String,
    val slug: String,
    val name: String,
    val description: String?,
    val avatarPath: String?,
    val visibility: CommunityVisibility,
    val createdBy: String,
    val createdAt: Long,
    val archivedAt: Long?,
)
