/*
 * Reads and writes community membership rows in SQLite through Room, filling in the abstract
 * `*Internal` methods of `RoomCommunityMemberDao`. Upserts go through one insert adapter built in
 * `init`, while the observe, find and delete methods each prepare their own SQL statement and
 * close it in a `finally` block. Role values cross the database boundary as text, converted by a
 * shared `EsseTypeConverters` on both write and read. The observing method returns a Flow that
 * re-runs its query whenever the `community_members` table changes.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.garrevel.core.database.converter.EsseTypeConverters
import com.garrevel.core.database.entity.CommunityMemberEntity
import com.garrevel.core.model.MemberRole

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

public class RoomCommunityMemberDao_Impl(
  __db: RoomDatabase,
) : RoomCommunityMemberDao() {
  private val __db: RoomDatabase

  /**
   * A single converter instance serves the insert adapter and both readers, so role text is
   * encoded and decoded the same way everywhere.
   */
  private val __esseTypeConverters: EsseTypeConverters = EsseTypeConverters()

  private val __insertAdapterOfCommunityMemberEntity: EntityInsertAdapter<CommunityMemberEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCommunityMemberEntity = object : EntityInsertAdapter<CommunityMemberEntity>() {
      // OR REPLACE makes an insert that conflicts with an existing row overwrite it instead of
      // failing. The column order here fixes bind indices 1 to 6 used in `bind`.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `community_members` (`communityId`,`userId`,`role`,`joinedAt`,`mutedUntil`,`bannedAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CommunityMemberEntity) {
        statement.bindText(1, entity.communityId)
        statement.bindText(2, entity.userId)
        val _tmp: String = __esseTypeConverters.memberRoleToWire(entity.role)
        statement.bindText(3, _tmp)
        statement.bindLong(4, entity.joinedAt)
        val _tmpMutedUntil: Long? = entity.mutedUntil
        // `mutedUntil` and `bannedAt` are nullable, so null binds SQL NULL rather than a number,
        // and the reader maps NULL back to null.
        if (_tmpMutedUntil == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpMutedUntil)
        }
        val _tmpBannedAt: Long? = entity.bannedAt
        if (_tmpBannedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpBannedAt)
        }
      }
    }
  }

  /**
   * The flags ask for a writable connection inside a transaction, so the whole list is inserted as
   * one unit. An empty list inserts nothing.
   */
  public override suspend fun upsertAllInternal(members: List<CommunityMemberEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCommunityMemberEntity.insert(_connection, members)
  }

  public override fun observeByCommunityInternal(communityId: String): Flow<List<CommunityMemberEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM community_members
        |        WHERE communityId = ?
        |        ORDER BY joinedAt ASC
        |        
        """.trimMargin()
    // The table name tells Room which table's invalidation re-runs this query. Each emission is
    // the full member list for the community, oldest `joinedAt` first.
    return createFlow(__db, false, arrayOf("community_members")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, communityId)
        // Column indices are resolved once, before the row loop, and throw if `SELECT *` lacks a
        // column the entity needs.
        val _columnIndexOfCommunityId: Int = getColumnIndexOrThrow(_stmt, "communityId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfJoinedAt: Int = getColumnIndexOrThrow(_stmt, "joinedAt")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfBannedAt: Int = getColumnIndexOrThrow(_stmt, "bannedAt")
        val _result: MutableList<CommunityMemberEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CommunityMemberEntity
          val _tmpCommunityId: String
          _tmpCommunityId = _stmt.getText(_columnIndexOfCommunityId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: MemberRole
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          _tmpRole = __esseTypeConverters.memberRoleFromWire(_tmp)
          val _tmpJoinedAt: Long
          _tmpJoinedAt = _stmt.getLong(_columnIndexOfJoinedAt)
          val _tmpMutedUntil: Long?
          if (_stmt.isNull(_columnIndexOfMutedUntil)) {
            _tmpMutedUntil = null
          } else {
            _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          }
          val _tmpBannedAt: Long?
          if (_stmt.isNull(_columnIndexOfBannedAt)) {
            _tmpBannedAt = null
          } else {
            _tmpBannedAt = _stmt.getLong(_columnIndexOfBannedAt)
          }
          // Arguments follow the entity constructor's order, which matches the column order of the
          // insert statement.
          _item = CommunityMemberEntity(_tmpCommunityId,_tmpUserId,_tmpRole,_tmpJoinedAt,_tmpMutedUntil,_tmpBannedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findRoleInternal(communityId: String, userId: String): MemberRole? {
    val _sql: String = """
        |
        |        SELECT role FROM community_members
        |        WHERE communityId = ? AND userId = ?
        |        
        """.trimMargin()
    // Uses a read-only connection with no transaction. It returns null when no row matches the
    // pair, and also when the stored role is NULL.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, communityId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        val _result: MemberRole?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp?.let { __esseTypeConverters.memberRoleFromWire(it) }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteInternal(communityId: String, userId: String): Unit {
    val _sql: String = "DELETE FROM community_members WHERE communityId = ? AND userId = ?"
    // Runs as a write in a transaction. A single `step()` executes the delete, and a pair with no
    // row simply deletes nothing.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, communityId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The empty list means the database supplies no converter instances to this DAO, which builds
     * its own `EsseTypeConverters` instead.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
