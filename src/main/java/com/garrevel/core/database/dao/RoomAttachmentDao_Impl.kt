/*
 * Runs the attachment DAO's two internal operations against the RoomDatabase. An INSERT OR REPLACE
 * adapter, built once in init, binds the six columns of each entity. A SELECT filtered by
 * messageId reads rows back into AttachmentEntity objects. Both go through performSuspending: the
 * insert as a write inside a transaction, the query as a read-only call without one.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.entity.AttachmentEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName")
public class RoomAttachmentDao_Impl(
  __db: RoomDatabase,
) : RoomAttachmentDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfAttachmentEntity: EntityInsertAdapter<AttachmentEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAttachmentEntity = object : EntityInsertAdapter<AttachmentEntity>() {
      // Placeholders are numbered by position from 1, so this column list and the indices in bind
      // have to change together.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `attachments` (`id`,`messageId`,`storagePath`,`thumbPath`,`sizeBytes`,`sha256`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AttachmentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.messageId)
        statement.bindText(3, entity.storagePath)
        val _tmpThumbPath: String? = entity.thumbPath
        // thumbPath is the only nullable column, so a null value is bound with bindNull.
        if (_tmpThumbPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpThumbPath)
        }
        statement.bindLong(5, entity.sizeBytes)
        statement.bindBlob(6, entity.sha256)
      }
    }
  }

  /**
   * The list is written inside one transaction, so a failure partway through rolls back the rows
   * already written.
   */
  override suspend fun upsertAllInternal(attachments: List<AttachmentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttachmentEntity.insert(_connection, attachments)
  }

  override suspend fun findByMessageInternal(messageId: String): List<AttachmentEntity> {
    val _sql: String = "SELECT * FROM attachments WHERE messageId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, messageId)
        // Indices are resolved by column name once, before stepping, so the mapping does not
        // depend on the column order of SELECT *. A missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfStoragePath: Int = getColumnIndexOrThrow(_stmt, "storagePath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfSha256: Int = getColumnIndexOrThrow(_stmt, "sha256")
        val _result: MutableList<AttachmentEntity> = mutableListOf()
        // step returns false once the rows run out, so an unknown messageId yields an empty list.
        while (_stmt.step()) {
          val _item: AttachmentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpStoragePath: String
          _tmpStoragePath = _stmt.getText(_columnIndexOfStoragePath)
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpSha256: ByteArray
          _tmpSha256 = _stmt.getBlob(_columnIndexOfSha256)
          _item = AttachmentEntity(_tmpId,_tmpMessageId,_tmpStoragePath,_tmpThumbPath,_tmpSizeBytes,_tmpSha256)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing here releases the statement even when binding or mapping throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps to text, long or blob directly, so no type converter is listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
