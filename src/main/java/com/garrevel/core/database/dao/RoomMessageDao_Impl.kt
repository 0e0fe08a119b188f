/*
 * Keeps chat messages in SQLite and serves the room-level reads and writes that RoomMessageDao's
 * wrappers call. Each write runs through performSuspending in a write transaction, and each
 * one-shot read runs on a read-only connection. observeByRoomInternal re-runs its query whenever
 * the messages table changes. Row-returning queries share queryMessages, and single-statement
 * updates share execute, so statements are prepared, bound through a lambda, stepped and closed in
 * one place. A sent message is stored with a negative seq, then confirmSentInternal finds it by
 * clientMsgId and stamps the server id, seq and status on it.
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
import com.garrevel.core.database.entity.MessageEntity
import com.garrevel.core.model.MessageStatus
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * DAO over the messages table and its messages_fts index; the status is stored as its wire value.
 */
internal class RoomMessageDao_Impl(
  __db: RoomDatabase,
) : RoomMessageDao() {
  private val __db: RoomDatabase

  /**
   * One converter instance serves the insert adapter, the status updates and the row reader, so a
   * status written by any of them reads back through the same wire mapping.
   */
  private val __esseTypeConverters: EsseTypeConverters = EsseTypeConverters()

  private val __insertAdapterOfMessageEntity: EntityInsertAdapter<MessageEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMessageEntity = object : EntityInsertAdapter<MessageEntity>() {
      // REPLACE swaps in the full row, so a server copy overwrites any local status.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `messages` (`id`,`roomId`,`seq`,`clientMsgId`,`senderId`,`body`,`replyToId`,`status`,`createdAt`,`editedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the eleven values in the column order of the INSERT text. body, replyToId, editedAt
      // and deletedAt may be null and are bound as NULL; the other columns are bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: MessageEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.roomId)
        statement.bindLong(3, entity.seq)
        statement.bindText(4, entity.clientMsgId)
        statement.bindText(5, entity.senderId)
        val _tmpBody: String? = entity.body
        if (_tmpBody == null) statement.bindNull(6) else statement.bindText(6, _tmpBody)
        val _tmpReplyToId: String? = entity.replyToId
        if (_tmpReplyToId == null) statement.bindNull(7) else statement.bindText(7, _tmpReplyToId)
        statement.bindText(8, __esseTypeConverters.messageStatusToWire(entity.status))
        statement.bindLong(9, entity.createdAt)
        val _tmpEditedAt: Long? = entity.editedAt
        if (_tmpEditedAt == null) statement.bindNull(10) else statement.bindLong(10, _tmpEditedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) statement.bindNull(11) else statement.bindLong(11, _tmpDeletedAt)
      }
    }
  }

  /**
   * The whole list is written inside one write transaction; an empty list writes nothing.
   */
  public override suspend fun upsertAllInternal(messages: List<MessageEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMessageEntity.insert(_connection, messages)
  }

  public override fun observeByRoomInternal(roomId: String): Flow<List<MessageEntity>> {
    // Pending messages carry a negative seq (no place in the room's sequence yet), so they come
    // last, as the contract puts messages without a seq; createdAt then clientMsgId keep a stable
    // order among them.
    val _sql: String = "SELECT * FROM messages WHERE roomId = ? ORDER BY (seq < 0), seq, createdAt, clientMsgId"
    // The block runs again and emits a fresh list on each change to messages, including changes
    // from confirmSentInternal, which moves a row from the tail into its seq position. Example:
    // rows with seq 4, 5 and a pending -1 list as 4, 5, -1; once the pending row is confirmed with
    // seq 6, they list as 4, 5, 6.
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      queryMessages(_connection, _sql) { it.bindText(1, roomId) }
    }
  }

  /**
   * Matches on id alone; firstOrNull yields null when no row has that id.
   */
  public override suspend fun findByIdInternal(id: String): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    queryMessages(_connection, "SELECT * FROM messages WHERE id = ?") { it.bindText(1, id) }.firstOrNull()
  }

  /**
   * Matches on clientMsgId within one room, so a row written before the server answered can be
   * found; returns null when none matches.
   */
  public override suspend fun findByClientMsgIdInternal(roomId: String, clientMsgId: String): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    queryMessages(_connection, "SELECT * FROM messages WHERE roomId = ? AND clientMsgId = ?") {
      it.bindText(1, roomId)
      it.bindText(2, clientMsgId)
    }.firstOrNull()
  }

  public override suspend fun maxSeqInternal(roomId: String): Long? = performSuspending(__db, true, false) { _connection ->
    // An empty room has no MAX: null, as the contract says.
    val _stmt: SQLiteStatement = _connection.prepare("SELECT MAX(seq) FROM messages WHERE roomId = ?")
    try {
      _stmt.bindText(1, roomId)
      // MAX returns one row even when nothing matches, so the isNull check is what turns an empty
      // room into null. Example: rows with seq 3 and 7 give 7.
      if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only the status of the row with this id; an unknown id updates nothing.
   */
  public override suspend fun updateStatusInternal(id: String, status: MessageStatus): Unit = performSuspending(__db, false, true) { _connection ->
    execute(_connection, "UPDATE messages SET status = ? WHERE id = ?") {
      it.bindText(1, __esseTypeConverters.messageStatusToWire(status))
      it.bindText(2, id)
    }
  }

  /**
   * Matches by clientMsgId with no room filter and rewrites the row's id to the server id. The row
   * keeps its body and timestamps and takes the new seq and status, so findByIdInternal with the
   * server id finds it afterwards.
   */
  public override suspend fun confirmSentInternal(
    clientMsgId: String,
    serverId: String,
    seq: Long,
    status: MessageStatus,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    execute(_connection, "UPDATE messages SET id = ?, seq = ?, status = ? WHERE clientMsgId = ?") {
      it.bindText(1, serverId)
      it.bindLong(2, seq)
      it.bindText(3, __esseTypeConverters.messageStatusToWire(status))
      it.bindText(4, clientMsgId)
    }
  }

  public override suspend fun markDeletedInternal(id: String, deletedAt: Long): Unit = performSuspending(__db, false, true) { _connection ->
    // Only the tombstone time is set: there is no "deleted" status to store.
    execute(_connection, "UPDATE messages SET deletedAt = ? WHERE id = ?") {
      it.bindLong(1, deletedAt)
      it.bindText(2, id)
    }
  }

  public override suspend fun pendingInternal(statuses: List<MessageStatus>): List<MessageEntity> {
    // The placeholders are built to match the list size. Two statuses give IN (?,?), and the loop
    // below binds them to indexes 1 and 2 in list order, because SQLite parameters count from 1.
    val _sql: String = "SELECT * FROM messages WHERE status IN (" + statuses.joinToString(",") { "?" } + ")"
    return performSuspending(__db, true, false) { _connection ->
      queryMessages(_connection, _sql) { _stmt ->
        statuses.forEachIndexed { _index, _status -> _stmt.bindText(_index + 1, __esseTypeConverters.messageStatusToWire(_status)) }
      }
    }
  }

  public override suspend fun searchInternal(query: String, limit: Int): List<MessageEntity> {
    // messages_fts keeps docid equal to the messages rowid (see the sync triggers).
    val _sql: String = "SELECT messages.* FROM messages JOIN messages_fts ON messages.rowid = messages_fts.rowid WHERE messages_fts MATCH ? ORDER BY messages.createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      queryMessages(_connection, _sql) {
        // The query text goes to MATCH as FTS query syntax, not as a plain substring. Results come
        // newest first, and no more than limit rows are returned.
        it.bindText(1, query)
        it.bindLong(2, limit.toLong())
      }
    }
  }

  /**
   * One step runs the whole UPDATE. The finally closes the statement even when binding or stepping
   * throws.
   */
  private fun execute(_connection: SQLiteConnection, _sql: String, bind: (SQLiteStatement) -> Unit) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      bind(_stmt)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up each column index once by name before the loop, then builds one MessageEntity per
   * row. The constructor arguments are positional, so they must follow MessageEntity's parameter
   * order. Nullable columns are tested with isNull before reading, and the status text goes back
   * through messageStatusFromWire.
   */
  private fun queryMessages(_connection: SQLiteConnection, _sql: String, bind: (SQLiteStatement) -> Unit): List<MessageEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      bind(_stmt)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
      val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
      val _columnIndexOfClientMsgId: Int = getColumnIndexOrThrow(_stmt, "clientMsgId")
      val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "replyToId")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfEditedAt: Int = getColumnIndexOrThrow(_stmt, "editedAt")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _result: MutableList<MessageEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(MessageEntity(
          _stmt.getText(_columnIndexOfId),
          _stmt.getText(_columnIndexOfRoomId),
          _stmt.getLong(_columnIndexOfSeq),
          _stmt.getText(_columnIndexOfClientMsgId),
          _stmt.getText(_columnIndexOfSenderId),
          if (_stmt.isNull(_columnIndexOfBody)) null else _stmt.getText(_columnIndexOfBody),
          if (_stmt.isNull(_columnIndexOfReplyToId)) null else _stmt.getText(_columnIndexOfReplyToId),
          __esseTypeConverters.messageStatusFromWire(_stmt.getText(_columnIndexOfStatus)),
          _stmt.getLong(_columnIndexOfCreatedAt),
          if (_stmt.isNull(_columnIndexOfEditedAt)) null else _stmt.getLong(_columnIndexOfEditedAt),
          if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt),
        ))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list of converter classes is empty; the converter used here is created by this DAO
     * itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
