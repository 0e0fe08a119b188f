/*
 * Opens the encrypted local database as soon as the store is constructed, and hands out its DAOs
 * under the model-layer interfaces so callers never touch the Room types. Construction loads the
 * SQLCipher native library and reads the key from the DatabaseKeyProvider right away, so it fails
 * if either of those fails. The single database instance then serves every DAO until close().
 */
package com.garrevel.core.database

import android.content.Context
import com.garrevel.core.database.security.DatabaseKeyProvider
import com.garrevel.core.model.dao.AttachmentDao
import com.garrevel.core.model.dao.CommunityDao
import com.garrevel.core.model.dao.CommunityLanguageDao
import com.garrevel.core.model.dao.CommunityMemberDao
import com.garrevel.core.model.dao.ContributionConsentDao
import com.garrevel.core.model.dao.DeviceDao
import com.garrevel.core.model.dao.MessageDao
import com.garrevel.core.model.dao.ProfileDao
import com.garrevel.core.model.dao.ReactionDao
import com.garrevel.core.model.dao.RoomDao
import com.garrevel.core.model.dao.RoomMemberDao

/**
 * Point d'accès aux DAO.
 */
class EsseLocalStore(
    context: Context,
    keyProvider: DatabaseKeyProvider,
) {
    private val database: EsseDatabase = EsseDatabaseFactory.create(context, keyProvider)

    /**
     * Each getter asks the database for its DAO on every access. The Room DAO must implement the
     * model interface for this assignment to compile.
     */
    val messageDao: MessageDao get() = database.messageDao()
    val roomDao: RoomDao get() = database.roomDao()
    val roomMemberDao: RoomMemberDao get() = database.roomMemberDao()
    val communityDao: CommunityDao get() = database.communityDao()
    val communityMemberDao: CommunityMemberDao get() = database.communityMemberDao()
    val profileDao: ProfileDao get() = database.profileDao()
    val deviceDao: DeviceDao get() = database.deviceDao()
    val attachmentDao: AttachmentDao get() = database.attachmentDao()
    val reactionDao: ReactionDao get() = database.reactionDao()
    val contributionConsentDao: ContributionConsentDao get() = database.contributionConsentDao()
    val communityLanguageDao: CommunityLanguageDao get() = database.communityLanguageDao()

    /**
     * Closes the Room database. DAOs fetched earlier belong to it, so they are not meant to be
     * used after this call.
     */
    fun close() = database.close()
}
