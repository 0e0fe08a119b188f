/*
 * Room database implementation that creates, drops, checks and tracks twelve SQLite tables for
 * profiles, devices, communities, rooms, messages and related data, and hands out one DAO per
 * entity group. Room calls createOpenDelegate when it opens the file: createAllTables builds a
 * fresh schema, onPreMigrate and onPostMigrate bracket migrations, onValidateSchema compares the
 * live schema with the expected one, and onOpen starts invalidation tracking. The tracker,
 * clearAllTables and the DAOs all rely on the same list of table names. The only cross-table link
 * in the schema is the full-text index on message bodies, which four triggers keep in step with
 * messages.
 */
package com.garrevel.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.FtsTableInfo
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.garrevel.core.database.dao.RoomAttachmentDao
import com.garrevel.core.database.dao.RoomAttachmentDao_Impl
import com.garrevel.core.database.dao.RoomCommunityDao
import com.garrevel.core.database.dao.RoomCommunityDao_Impl
import com.garrevel.core.database.dao.RoomCommunityLanguageDao
import com.garrevel.core.database.dao.RoomCommunityLanguageDao_Impl
import com.garrevel.core.database.dao.RoomCommunityMemberDao
import com.garrevel.core.database.dao.RoomCommunityMemberDao_Impl
import com.garrevel.core.database.dao.RoomContributionConsentDao
import com.garrevel.core.database.dao.RoomContributionConsentDao_Impl
import com.garrevel.core.database.dao.RoomDeviceDao
import com.garrevel.core.database.dao.RoomDeviceDao_Impl
import com.garrevel.core.database.dao.RoomMessageDao
import com.garrevel.core.database.dao.RoomMessageDao_Impl
import com.garrevel.core.database.dao.RoomProfileDao
import com.garrevel.core.database.dao.RoomProfileDao_Impl
import com.garrevel.core.database.dao.RoomReactionDao
import com.garrevel.core.database.dao.RoomReactionDao_Impl
import com.garrevel.core.database.dao.RoomRoomDao
import com.garrevel.core.database.dao.RoomRoomDao_Impl
import com.garrevel.core.database.dao.RoomRoomMemberDao
import com.garrevel.core.database.dao.RoomRoomMemberDao_Impl

import kotlin.reflect.KClass

/**
 * Each DAO below takes this instance in its constructor, so all DAOs share one database and one
 * invalidation tracker.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
internal class EsseDatabase_Impl : EsseDatabase() {
  /**
   * Built on first access through Kotlin's default lazy, which is synchronized, so concurrent
   * first calls still create only one DAO per database instance; later calls reuse it.
   */
  private val _roomMessageDao: Lazy<RoomMessageDao> = lazy {
    RoomMessageDao_Impl(this)
  }

  /**
   * Same lazy pattern as the message DAO: one instance per database, created only when roomDao is
   * first called.
   */
  private val _roomRoomDao: Lazy<RoomRoomDao> = lazy {
    RoomRoomDao_Impl(this)
  }

  private val _roomRoomMemberDao: Lazy<RoomRoomMemberDao> = lazy {
    RoomRoomMemberDao_Impl(this)
  }

  private val _roomCommunityDao: Lazy<RoomCommunityDao> = lazy {
    RoomCommunityDao_Impl(this)
  }

  private val _roomCommunityMemberDao: Lazy<RoomCommunityMemberDao> = lazy {
    RoomCommunityMemberDao_Impl(this)
  }

  private val _roomProfileDao: Lazy<RoomProfileDao> = lazy {
    RoomProfileDao_Impl(this)
  }

  private val _roomDeviceDao: Lazy<RoomDeviceDao> = lazy {
    RoomDeviceDao_Impl(this)
  }

  private val _roomAttachmentDao: Lazy<RoomAttachmentDao> = lazy {
    RoomAttachmentDao_Impl(this)
  }

  private val _roomReactionDao: Lazy<RoomReactionDao> = lazy {
    RoomReactionDao_Impl(this)
  }

  /**
   * Lazy like the others; nothing is constructed until contributionConsentDao is first called.
   */
  private val _roomContributionConsentDao: Lazy<RoomContributionConsentDao> = lazy {
    RoomContributionConsentDao_Impl(this)
  }

  private val _roomCommunityLanguageDao: Lazy<RoomCommunityLanguageDao> = lazy {
    RoomCommunityLanguageDao_Impl(this)
  }

  /**
   * Room uses the returned delegate for every open of the file, so every statement and check
   * inside it must describe the same schema.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string must equal the one inserted into room_master_table in createAllTables.
    // On open, Room compares the stored value with it and refuses a database whose schema hash
    // differs. The leading argument is the schema version, and migrations are keyed against it.
    // Any change to a table below has to move the version and both hash strings together with the
    // SQL.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(EsseDatabase.VERSION, "28f875c2e2510c718e78a5a53f792fd1", "cd3c4b0f2e5ac835b9a6d716fb32ba60") {
      // Runs only on a database with no tables yet; IF NOT EXISTS on every statement keeps a rerun
      // harmless. The identity row is written last, so it only lands once every table, index and
      // trigger before it has been created.
      public override fun createAllTables(connection: SQLiteConnection) {
        // No foreign keys are declared on any table, so ids such as userId or roomId elsewhere are
        // not enforced against this table by SQLite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` TEXT NOT NULL, `handle` TEXT NOT NULL, `displayName` TEXT NOT NULL, `avatarPath` TEXT, `bio` TEXT, `createdAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `displayName` TEXT NOT NULL, `identityKey` BLOB NOT NULL, `signingKey` BLOB NOT NULL, `createdAt` INTEGER NOT NULL, `revokedAt` INTEGER, PRIMARY KEY(`id`))")
        // Non-unique, so many devices can share a userId; lookups of a user's devices can use it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_devices_userId` ON `devices` (`userId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `communities` (`id` TEXT NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `avatarPath` TEXT, `visibility` TEXT NOT NULL, `createdBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `archivedAt` INTEGER, PRIMARY KEY(`id`))")
        // Unique, so a second community with an existing slug is rejected by SQLite while the id
        // stays the primary key.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_communities_slug` ON `communities` (`slug`)")
        // The composite key allows one row per user per community; the separate userId index
        // covers lookups by user, which the key, leading with communityId, cannot serve.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `community_members` (`communityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `role` TEXT NOT NULL, `joinedAt` INTEGER NOT NULL, `mutedUntil` INTEGER, `bannedAt` INTEGER, PRIMARY KEY(`communityId`, `userId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_community_members_userId` ON `community_members` (`userId`)")
        // communityId is nullable, so a room can exist outside any community.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`id` TEXT NOT NULL, `communityId` TEXT, `type` TEXT NOT NULL, `name` TEXT, `topic` TEXT, `createdAt` INTEGER NOT NULL, `archivedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_rooms_communityId` ON `rooms` (`communityId`)")
        // Same composite-key pattern as community_members: one row per room and user, plus a
        // userId index for lookups by user.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `room_members` (`roomId` TEXT NOT NULL, `userId` TEXT NOT NULL, `joinedAt` INTEGER NOT NULL, `lastReadSeq` INTEGER NOT NULL, `notifyLevel` TEXT NOT NULL, PRIMARY KEY(`roomId`, `userId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_room_members_userId` ON `room_members` (`userId`)")
        // id is a TEXT primary key, so SQLite also keeps its own integer rowid for each row; the
        // full-text triggers below use that rowid, not id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `roomId` TEXT NOT NULL, `seq` INTEGER NOT NULL, `clientMsgId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `body` TEXT, `replyToId` TEXT, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `editedAt` INTEGER, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        // Serves range reads of a room's messages ordered by seq; it is not unique, so seq values
        // are not forced apart by the database.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_roomId_seq` ON `messages` (`roomId`, `seq`)")
        // Unique per room, so inserting a second message with the same clientMsgId in the same
        // room violates the constraint; the same clientMsgId may appear in different rooms.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_roomId_clientMsgId` ON `messages` (`roomId`, `clientMsgId`)")
        // content=`messages` makes this an external-content FTS4 table: it holds only the index
        // over body and reads text from messages by rowid, so it is filled solely by the triggers
        // below.
        connection.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `messages_fts` USING FTS4(`body` TEXT, content=`messages`)")
        // Removes the old index entry before the row changes, while the old body can still be read
        // from messages; done after the update, the old tokens could not be found to remove.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_BEFORE_UPDATE BEFORE UPDATE ON `messages` BEGIN DELETE FROM `messages_fts` WHERE `docid`=OLD.`rowid`; END")
        // Same reason as the update case: the entry has to go while the deleted row's body is
        // still in messages.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_BEFORE_DELETE BEFORE DELETE ON `messages` BEGIN DELETE FROM `messages_fts` WHERE `docid`=OLD.`rowid`; END")
        // Paired with the BEFORE UPDATE trigger: the old entry is gone, and this indexes the new
        // body under the same rowid.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_AFTER_UPDATE AFTER UPDATE ON `messages` BEGIN INSERT INTO `messages_fts`(`docid`, `body`) VALUES (NEW.`rowid`, NEW.`body`); END")
        // Indexes each new message under its rowid; a NULL body adds no terms.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_AFTER_INSERT AFTER INSERT ON `messages` BEGIN INSERT INTO `messages_fts`(`docid`, `body`) VALUES (NEW.`rowid`, NEW.`body`); END")
        // messageId is indexed, not unique, so one message can have several attachments.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`id` TEXT NOT NULL, `messageId` TEXT NOT NULL, `storagePath` TEXT NOT NULL, `thumbPath` TEXT, `sizeBytes` INTEGER NOT NULL, `sha256` BLOB NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_attachments_messageId` ON `attachments` (`messageId`)")
        // The three-column key allows a user several different emoji on one message but each emoji
        // only once; a repeat of the same triple violates the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reactions` (`messageId` TEXT NOT NULL, `userId` TEXT NOT NULL, `emoji` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`messageId`, `userId`, `emoji`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reactions_messageId` ON `reactions` (`messageId`)")
        // communityId is nullable, so a consent row need not be tied to a community; the index
        // leads with userId, then scope.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contribution_consents` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `communityId` TEXT, `scope` TEXT NOT NULL, `policyVersion` TEXT NOT NULL, `grantedAt` INTEGER NOT NULL, `revokedAt` INTEGER, `evidence` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_contribution_consents_userId_scope` ON `contribution_consents` (`userId`, `scope`)")
        // The key allows each language tag once per community; observedRatio and declaredBy may be
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `community_languages` (`communityId` TEXT NOT NULL, `langTag` TEXT NOT NULL, `isPrimary` INTEGER NOT NULL, `declaredBy` TEXT, `declaredAt` INTEGER NOT NULL, `observedRatio` REAL, PRIMARY KEY(`communityId`, `langTag`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_community_languages_communityId` ON `community_languages` (`communityId`)")
        // Holds the single identity row that Room reads on later opens to compare with the
        // delegate's hash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, overwriting any earlier hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28f875c2e2510c718e78a5a53f792fd1')")
      }

      // Drops every table that createAllTables creates except room_master_table; SQLite removes
      // each table's indices and triggers along with it, so dropping messages also removes the
      // four sync triggers.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `devices`")
        connection.execSQL("DROP TABLE IF EXISTS `communities`")
        connection.execSQL("DROP TABLE IF EXISTS `community_members`")
        connection.execSQL("DROP TABLE IF EXISTS `rooms`")
        connection.execSQL("DROP TABLE IF EXISTS `room_members`")
        connection.execSQL("DROP TABLE IF EXISTS `messages`")
        connection.execSQL("DROP TABLE IF EXISTS `messages_fts`")
        connection.execSQL("DROP TABLE IF EXISTS `attachments`")
        connection.execSQL("DROP TABLE IF EXISTS `reactions`")
        connection.execSQL("DROP TABLE IF EXISTS `contribution_consents`")
        connection.execSQL("DROP TABLE IF EXISTS `community_languages`")
      }

      // Nothing extra is needed after createAllTables, which already builds triggers and writes
      // the identity row.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts change tracking on this connection so the table list from createInvalidationTracker
      // can notify observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Drops the messages_fts sync triggers before migration SQL runs, so migration statements on
      // messages do not fire them; onPostMigrate has to recreate them.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Recreates the FTS content sync triggers dropped before migrating
      public override fun onPostMigrate(connection: SQLiteConnection) {
        // These four statements must stay identical to the ones in createAllTables, or migrated
        // and freshly created databases would carry different triggers.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_BEFORE_UPDATE BEFORE UPDATE ON `messages` BEGIN DELETE FROM `messages_fts` WHERE `docid`=OLD.`rowid`; END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_BEFORE_DELETE BEFORE DELETE ON `messages` BEGIN DELETE FROM `messages_fts` WHERE `docid`=OLD.`rowid`; END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_AFTER_UPDATE AFTER UPDATE ON `messages` BEGIN INSERT INTO `messages_fts`(`docid`, `body`) VALUES (NEW.`rowid`, NEW.`body`); END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_messages_fts_AFTER_INSERT AFTER INSERT ON `messages` BEGIN INSERT INTO `messages_fts`(`docid`, `body`) VALUES (NEW.`rowid`, NEW.`body`); END")
      }

      // Checks the tables in a fixed order and returns on the first mismatch, so only the first
      // bad table is reported; ValidationResult(true, null) comes back only when all twelve match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, declared type, not-null flag, primary-key position, default
        // value and origin. Position 1 marks the single key column; 0 marks any column that is not
        // part of the key.
        _columnsProfiles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("handle", TableInfo.Column("handle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("avatarPath", TableInfo.Column("avatarPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("bio", TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Left empty because the CREATE statement declares no foreign keys; a live table with one
        // would fail the comparison.
        val _foreignKeysProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expected shape, built from the column map and the empty foreign-key and index sets.
        val _infoProfiles: TableInfo = TableInfo("profiles", _columnsProfiles, _foreignKeysProfiles, _indicesProfiles)
        // Reads the live table's columns, foreign keys and indices from the open connection for
        // comparison.
        val _existingProfiles: TableInfo = TableInfo.read(connection, "profiles")
        // Any difference in type, nullability, key position or indices fails here. The message
        // names the entity class and prints both expected and found, so a schema drift shows up
        // readably.
        if (!_infoProfiles.equals(_existingProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |profiles(com.garrevel.core.database.entity.ProfileEntity).
              | Expected:
              |""".trimMargin() + _infoProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingProfiles)
        }
        val _columnsDevices: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDevices.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevices.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevices.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevices.put("identityKey", TableInfo.Column("identityKey", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevices.put("signingKey", TableInfo.Column("signingKey", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevices.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevices.put("revokedAt", TableInfo.Column("revokedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDevices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDevices: MutableSet<TableInfo.Index> = mutableSetOf()
        // Unique flag false and ASC order must match the plain CREATE INDEX at the top of the
        // delegate; a change there also needs a change here.
        _indicesDevices.add(TableInfo.Index("index_devices_userId", false, listOf("userId"), listOf("ASC")))
        val _infoDevices: TableInfo = TableInfo("devices", _columnsDevices, _foreignKeysDevices, _indicesDevices)
        val _existingDevices: TableInfo = TableInfo.read(connection, "devices")
        if (!_infoDevices.equals(_existingDevices)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |devices(com.garrevel.core.database.entity.DeviceEntity).
              | Expected:
              |""".trimMargin() + _infoDevices + """
              |
              | Found:
              |""".trimMargin() + _existingDevices)
        }
        val _columnsCommunities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCommunities.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("slug", TableInfo.Column("slug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("avatarPath", TableInfo.Column("avatarPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("visibility", TableInfo.Column("visibility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunities.put("archivedAt", TableInfo.Column("archivedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCommunities: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCommunities: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique flag is true to match CREATE UNIQUE INDEX on slug; leaving either side unique
        // alone fails validation.
        _indicesCommunities.add(TableInfo.Index("index_communities_slug", true, listOf("slug"), listOf("ASC")))
        val _infoCommunities: TableInfo = TableInfo("communities", _columnsCommunities, _foreignKeysCommunities, _indicesCommunities)
        val _existingCommunities: TableInfo = TableInfo.read(connection, "communities")
        if (!_infoCommunities.equals(_existingCommunities)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |communities(com.garrevel.core.database.entity.CommunityEntity).
              | Expected:
              |""".trimMargin() + _infoCommunities + """
              |
              | Found:
              |""".trimMargin() + _existingCommunities)
        }
        val _columnsCommunityMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 here and 2 on userId encode the order of PRIMARY KEY(`communityId`,
        // `userId`). Swapping the key order in SQL without swapping these numbers fails the check.
        _columnsCommunityMembers.put("communityId", TableInfo.Column("communityId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityMembers.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityMembers.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityMembers.put("joinedAt", TableInfo.Column("joinedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityMembers.put("mutedUntil", TableInfo.Column("mutedUntil", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityMembers.put("bannedAt", TableInfo.Column("bannedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCommunityMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCommunityMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCommunityMembers.add(TableInfo.Index("index_community_members_userId", false, listOf("userId"), listOf("ASC")))
        val _infoCommunityMembers: TableInfo = TableInfo("community_members", _columnsCommunityMembers, _foreignKeysCommunityMembers, _indicesCommunityMembers)
        val _existingCommunityMembers: TableInfo = TableInfo.read(connection, "community_members")
        if (!_infoCommunityMembers.equals(_existingCommunityMembers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |community_members(com.garrevel.core.database.entity.CommunityMemberEntity).
              | Expected:
              |""".trimMargin() + _infoCommunityMembers + """
              |
              | Found:
              |""".trimMargin() + _existingCommunityMembers)
        }
        val _columnsRooms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRooms.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Not null is false, matching the nullable communityId in the CREATE statement.
        _columnsRooms.put("communityId", TableInfo.Column("communityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("topic", TableInfo.Column("topic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("archivedAt", TableInfo.Column("archivedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRooms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRooms: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRooms.add(TableInfo.Index("index_rooms_communityId", false, listOf("communityId"), listOf("ASC")))
        val _infoRooms: TableInfo = TableInfo("rooms", _columnsRooms, _foreignKeysRooms, _indicesRooms)
        val _existingRooms: TableInfo = TableInfo.read(connection, "rooms")
        if (!_infoRooms.equals(_existingRooms)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rooms(com.garrevel.core.database.entity.RoomEntity).
              | Expected:
              |""".trimMargin() + _infoRooms + """
              |
              | Found:
              |""".trimMargin() + _existingRooms)
        }
        val _columnsRoomMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoomMembers.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Position 2 encodes the second column of the composite key, as in community_members.
        _columnsRoomMembers.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomMembers.put("joinedAt", TableInfo.Column("joinedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomMembers.put("lastReadSeq", TableInfo.Column("lastReadSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomMembers.put("notifyLevel", TableInfo.Column("notifyLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoomMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRoomMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoomMembers.add(TableInfo.Index("index_room_members_userId", false, listOf("userId"), listOf("ASC")))
        val _infoRoomMembers: TableInfo = TableInfo("room_members", _columnsRoomMembers, _foreignKeysRoomMembers, _indicesRoomMembers)
        val _existingRoomMembers: TableInfo = TableInfo.read(connection, "room_members")
        if (!_infoRoomMembers.equals(_existingRoomMembers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |room_members(com.garrevel.core.database.entity.RoomMemberEntity).
              | Expected:
              |""".trimMargin() + _infoRoomMembers + """
              |
              | Found:
              |""".trimMargin() + _existingRoomMembers)
        }
        val _columnsMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // seq is compared only as a not-null INTEGER; its ordering role comes from the index
        // declared below.
        _columnsMessages.put("seq", TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("clientMsgId", TableInfo.Column("clientMsgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("body", TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("replyToId", TableInfo.Column("replyToId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("editedAt", TableInfo.Column("editedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Column order in the list matters: an index on seq then roomId would not compare equal.
        _indicesMessages.add(TableInfo.Index("index_messages_roomId_seq", false, listOf("roomId", "seq"), listOf("ASC", "ASC")))
        // Second messages index, unique, matching the clientMsgId constraint in createAllTables.
        _indicesMessages.add(TableInfo.Index("index_messages_roomId_clientMsgId", true, listOf("roomId", "clientMsgId"), listOf("ASC", "ASC")))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages)
        val _existingMessages: TableInfo = TableInfo.read(connection, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |messages(com.garrevel.core.database.entity.MessageEntity).
              | Expected:
              |""".trimMargin() + _infoMessages + """
              |
              | Found:
              |""".trimMargin() + _existingMessages)
        }
        // FTS tables are checked through FtsTableInfo, which compares the indexed column names and
        // the options parsed from the CREATE statement, not column types.
        val _columnsMessagesFts: MutableSet<String> = mutableSetOf()
        _columnsMessagesFts.add("body")
        // The SQL string is the source of the expected options, such as content=`messages`; it has
        // to be kept equal to the CREATE VIRTUAL TABLE statement in createAllTables.
        val _infoMessagesFts: FtsTableInfo = FtsTableInfo("messages_fts", _columnsMessagesFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `messages_fts` USING FTS4(`body` TEXT, content=`messages`)")
        val _existingMessagesFts: FtsTableInfo = FtsTableInfo.read(connection, "messages_fts")
        if (!_infoMessagesFts.equals(_existingMessagesFts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |messages_fts(com.garrevel.core.database.entity.MessageFts).
              | Expected:
              |""".trimMargin() + _infoMessagesFts + """
              |
              | Found:
              |""".trimMargin() + _existingMessagesFts)
        }
        val _columnsAttachments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAttachments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttachments.put("messageId", TableInfo.Column("messageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttachments.put("storagePath", TableInfo.Column("storagePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttachments.put("thumbPath", TableInfo.Column("thumbPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttachments.put("sizeBytes", TableInfo.Column("sizeBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttachments.put("sha256", TableInfo.Column("sha256", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAttachments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAttachments: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAttachments.add(TableInfo.Index("index_attachments_messageId", false, listOf("messageId"), listOf("ASC")))
        val _infoAttachments: TableInfo = TableInfo("attachments", _columnsAttachments, _foreignKeysAttachments, _indicesAttachments)
        val _existingAttachments: TableInfo = TableInfo.read(connection, "attachments")
        if (!_infoAttachments.equals(_existingAttachments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |attachments(com.garrevel.core.database.entity.AttachmentEntity).
              | Expected:
              |""".trimMargin() + _infoAttachments + """
              |
              | Found:
              |""".trimMargin() + _existingAttachments)
        }
        val _columnsReactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // messageId, userId and emoji take positions 1, 2 and 3, matching the order of the
        // three-column primary key.
        _columnsReactions.put("messageId", TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReactions.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReactions.put("emoji", TableInfo.Column("emoji", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReactions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReactions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReactions.add(TableInfo.Index("index_reactions_messageId", false, listOf("messageId"), listOf("ASC")))
        val _infoReactions: TableInfo = TableInfo("reactions", _columnsReactions, _foreignKeysReactions, _indicesReactions)
        val _existingReactions: TableInfo = TableInfo.read(connection, "reactions")
        if (!_infoReactions.equals(_existingReactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reactions(com.garrevel.core.database.entity.ReactionEntity).
              | Expected:
              |""".trimMargin() + _infoReactions + """
              |
              | Found:
              |""".trimMargin() + _existingReactions)
        }
        val _columnsContributionConsents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContributionConsents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("communityId", TableInfo.Column("communityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("scope", TableInfo.Column("scope", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("policyVersion", TableInfo.Column("policyVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("grantedAt", TableInfo.Column("grantedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("revokedAt", TableInfo.Column("revokedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContributionConsents.put("evidence", TableInfo.Column("evidence", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContributionConsents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContributionConsents: MutableSet<TableInfo.Index> = mutableSetOf()
        // Two-column index in the same order as the CREATE INDEX: userId first, then scope.
        _indicesContributionConsents.add(TableInfo.Index("index_contribution_consents_userId_scope", false, listOf("userId", "scope"), listOf("ASC", "ASC")))
        val _infoContributionConsents: TableInfo = TableInfo("contribution_consents", _columnsContributionConsents, _foreignKeysContributionConsents, _indicesContributionConsents)
        val _existingContributionConsents: TableInfo = TableInfo.read(connection, "contribution_consents")
        if (!_infoContributionConsents.equals(_existingContributionConsents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |contribution_consents(com.garrevel.core.database.entity.ContributionConsentEntity).
              | Expected:
              |""".trimMargin() + _infoContributionConsents + """
              |
              | Found:
              |""".trimMargin() + _existingContributionConsents)
        }
        val _columnsCommunityLanguages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCommunityLanguages.put("communityId", TableInfo.Column("communityId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityLanguages.put("langTag", TableInfo.Column("langTag", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        // INTEGER not null on both sides; any mapping between this column and a Kotlin type is
        // left to the DAO and entity.
        _columnsCommunityLanguages.put("isPrimary", TableInfo.Column("isPrimary", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityLanguages.put("declaredBy", TableInfo.Column("declaredBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommunityLanguages.put("declaredAt", TableInfo.Column("declaredAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // REAL and nullable, matching observedRatio in the CREATE statement; changing either alone
        // fails validation.
        _columnsCommunityLanguages.put("observedRatio", TableInfo.Column("observedRatio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCommunityLanguages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCommunityLanguages: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCommunityLanguages.add(TableInfo.Index("index_community_languages_communityId", false, listOf("communityId"), listOf("ASC")))
        val _infoCommunityLanguages: TableInfo = TableInfo("community_languages", _columnsCommunityLanguages, _foreignKeysCommunityLanguages, _indicesCommunityLanguages)
        val _existingCommunityLanguages: TableInfo = TableInfo.read(connection, "community_languages")
        if (!_infoCommunityLanguages.equals(_existingCommunityLanguages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |community_languages(com.garrevel.core.database.entity.CommunityLanguageEntity).
              | Expected:
              |""".trimMargin() + _infoCommunityLanguages + """
              |
              | Found:
              |""".trimMargin() + _existingCommunityLanguages)
        }
        // Reached only when every table above has passed.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that tells observers which tables changed; the table list must cover every
   * table created, or observers cannot be attached to the missing one.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Maps the FTS table to its content table, in line with content=`messages` in its CREATE
    // statement, so the tracker can relate the two.
    val _shadowTablesMap = mutableMapOf<String, String>()
    _shadowTablesMap["messages_fts"] = "messages"
    // No database views are declared, so the view map stays empty.
    val _viewTables = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "profiles", "devices", "communities", "community_members", "rooms", "room_members", "messages", "messages_fts", "attachments", "reactions", "contribution_consents", "community_languages")
  }

  /**
   * Deletes rows from every listed table but keeps the schema and the identity row. The false
   * argument says no foreign keys need handling, which fits a schema that declares none.
   */
  public override fun clearAllTables() {
    super.performClear(false, "profiles", "devices", "communities", "community_members", "rooms", "room_members", "messages", "messages_fts", "attachments", "reactions", "contribution_consents", "community_languages")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can check
   * at build time that each required converter was supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(RoomMessageDao::class, RoomMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomRoomDao::class, RoomRoomDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomRoomMemberDao::class, RoomRoomMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomCommunityDao::class, RoomCommunityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomCommunityMemberDao::class, RoomCommunityMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomProfileDao::class, RoomProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomDeviceDao::class, RoomDeviceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomAttachmentDao::class, RoomAttachmentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomReactionDao::class, RoomReactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomContributionConsentDao::class, RoomContributionConsentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomCommunityLanguageDao::class, RoomCommunityLanguageDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no automatic migration specs are required for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list whatever specs are passed in, so no automatic migrations come from here.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations = mutableListOf<Migration>()
    return _autoMigrations
  }

  /**
   * Each DAO getter returns the lazily created instance, so repeated calls give the same object.
   */
  public override fun messageDao(): RoomMessageDao = _roomMessageDao.value

  public override fun roomDao(): RoomRoomDao = _roomRoomDao.value

  public override fun roomMemberDao(): RoomRoomMemberDao = _roomRoomMemberDao.value

  public override fun communityDao(): RoomCommunityDao = _roomCommunityDao.value

  public override fun communityMemberDao(): RoomCommunityMemberDao = _roomCommunityMemberDao.value

  public override fun profileDao(): RoomProfileDao = _roomProfileDao.value

  public override fun deviceDao(): RoomDeviceDao = _roomDeviceDao.value

  public override fun attachmentDao(): RoomAttachmentDao = _roomAttachmentDao.value

  public override fun reactionDao(): RoomReactionDao = _roomReactionDao.value

  /**
   * Same lazy instance each call, like the other DAO getters.
   */
  public override fun contributionConsentDao(): RoomContributionConsentDao =
      _roomContributionConsentDao.value

  public override fun communityLanguageDao(): RoomCommunityLanguageDao =
      _roomCommunityLanguageDao.value
}
