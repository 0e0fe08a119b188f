/*
 * Declares the Room database that EsseDatabaseFactory builds: one accessor per DAO, which Room
 * implements, plus the file name and the schema version. EsseLocalStore wraps it and exposes each
 * DAO under its model-layer interface.
 */
package com.garrevel.core.database

import androidx.room.RoomDatabase
import com.garrevel.core.database.dao.RoomAttachmentDao
import com.garrevel.core.database.dao.RoomCommunityDao
import com.garrevel.core.database.dao.RoomCommunityLanguageDao
import com.garrevel.core.database.dao.RoomCommunityMemberDao
import com.garrevel.core.database.dao.RoomContributionConsentDao
import com.garrevel.core.database.dao.RoomDeviceDao
import com.garrevel.core.database.dao.RoomMessageDao
import com.garrevel.core.database.dao.RoomProfileDao
import com.garrevel.core.database.dao.RoomReactionDao
import com.garrevel.core.database.dao.RoomRoomDao
import com.garrevel.core.database.dao.RoomRoomMemberDao

internal abstract class EsseDatabase : RoomDatabase() {

    abstract fun messageDao(): RoomMessageDao
    abstract fun roomDao(): RoomRoomDao
    abstract fun roomMemberDao(): RoomRoomMemberDao
    abstract fun communityDao(): RoomCommunityDao
    abstract fun communityMemberDao(): RoomCommunityMemberDao
    abstract fun profileDao(): RoomProfileDao
    abstract fun deviceDao(): RoomDeviceDao
    abstract fun attachmentDao(): RoomAttachmentDao
    abstract fun reactionDao(): RoomReactionDao
    abstract fun contributionConsentDao(): RoomContributionConsentDao
    abstract fun communityLanguageDao(): RoomCommunityLanguageDao

    companion object {
        /**
         * This is the name of the file the factory opens. Changing it makes the app start on a
         * new, empty database instead of the existing encrypted one.
         */
        const val FILE_NAME = "esse.db"
        /**
         * This is the schema version. Raising it needs a matching migration in EsseMigrations.ALL,
         * which the factory registers.
         */
        const val VERSION = 1
    }
}
