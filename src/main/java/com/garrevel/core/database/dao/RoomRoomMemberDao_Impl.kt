/*
 * Stores room memberships in room_members and computes unread counts against the messages table.
 * Both list reads go through queryByRoom, so the stream and the one-shot read return the same rows
 * in joinedAt order; the stream runs again on each change to room_members. Each write runs in a
 * write transaction, and the unread count compares the member's lastReadSeq with the room's
 * message seqs in one query.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.converter.EsseTypeConverters
import com.garrevel.core.database.entity.RoomMemberEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * DAO over the room_members table; the notify level is stored as its wire value.
 */
public class RoomRoomMemberDao_Impl(
  __db: RoomDatabase,
) : RoomRoomMemberDao() {
  private val __db: RoomDatabase

  private val __esseTypeConverters: EsseTypeConverters = EsseTypeConverters()

  private val __insertAdapterOfRoomMemberEntity: EntityInsertAdapter<RoomMemberEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfRoomMemberEntity = object : EntityInsertAdapter<RoomMemberEntity>() {
      // When a row is replaced, lastReadSeq and notifyLevel come from the entity, not from the
      // stored row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `room_members` (`roomId`,`userId`,`joinedAt`,`lastReadSeq`,`notifyLevel`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoomMemberEntity) {
        statement.bindText(1, entity.roomId)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.joinedAt)
        statement.bindLong(4, entity.lastReadSeq)
        statement.bindText(5, __esseTypeConverters.notifyLevelToWire(entity.notifyLevel))
      }
    }
  }

  public override suspend fun upsertAllInternal(members: List<RoomMemberEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRoomMemberEntity.insert(_connection, members)
  }

  /**
   * Only room_members is watched, so a new message alone does not make this stream emit.
   */
  public override fun observeByRoomInternal(roomId: String): Flow<List<RoomMemberEntity>> =
    createFlow(__db, false, arrayOf("room_members")) { _connection -> queryByRoom(_connection, roomId) }

  public override suspend fun findByRoomInternal(roomId: String): List<RoomMemberEntity> =
    performSuspending(__db, true, false) { _connection -> queryByRoom(_connection, roomId) }

  /**
   * Builds one entity per row and reads notifyLevel back through notifyLevelFromWire; a room with
   * no members gives an empty list.
   */
  private fun queryByRoom(_connection: SQLiteConnection, roomId: String): List<RoomMemberEntity> {
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM room_members WHERE roomId = ? ORDER BY joinedAt")
    try {
      _stmt.bindText(1, roomId)
      val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfJoinedAt: Int = getColumnIndexOrThrow(_stmt, "joinedAt")
      val _columnIndexOfLastReadSeq: Int = getColumnIndexOrThrow(_stmt, "lastReadSeq")
      val _columnIndexOfNotifyLevel: Int = getColumnIndexOrThrow(_stmt, "notifyLevel")
      val _result: MutableList<RoomMemberEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(RoomMemberEntity(
          _stmt.getText(_columnIndexOfRoomId),
          _stmt.getText(_columnIndexOfUserId),
          _stmt.getLong(_columnIndexOfJoinedAt),
          _stmt.getLong(_columnIndexOfLastReadSeq),
          __esseTypeConverters.notifyLevelFromWire(_stmt.getText(_columnIndexOfNotifyLevel)),
        ))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Updates an existing membership only. With no row for this room and user, it changes nothing
   * and inserts nothing.
   */
  public override suspend fun setLastReadSeqInternal(roomId: String, userId: String, seq: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE room_members SET lastReadSeq = ? WHERE roomId = ? AND userId = ?")
    try {
      _stmt.bindLong(1, seq)
      _stmt.bindText(2, roomId)
      _stmt.bindText(3, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the one membership that matches both room and user; when there is no such row, nothing
   * changes.
   */
  public override suspend fun deleteInternal(roomId: String, userId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM room_members WHERE roomId = ? AND userId = ?")
    try {
      _stmt.bindText(1, roomId)
      _stmt.bindText(2, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun unreadCountInternal(roomId: String, userId: String): Int {
    // Without a membership row the read position counts as 0.
    val _sql: String = "SELECT COUNT(*) FROM messages WHERE roomId = ? AND seq > COALESCE((SELECT lastReadSeq FROM room_members WHERE roomId = ? AND userId = ?), 0)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, roomId)
        _stmt.bindText(2, roomId)
        _stmt.bindText(3, userId)
        // Example: with lastReadSeq 5 and messages at seq 3, 6 and 7, the result is 2. A message
        // with a negative seq is not counted while the read marker is 0 or more. COUNT always
        // yields one row, so the 0 fallback applies only if step finds none; the count is narrowed
        // to Int.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list of outside converters is empty; the notify level goes through this DAO's own
     * EsseTypeConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
