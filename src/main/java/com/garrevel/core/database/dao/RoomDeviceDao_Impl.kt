/*
 * Stores and reads DeviceEntity rows in the `devices` table through Room. One insert adapter,
 * built in init before any method can run, writes all seven columns for upsertAllInternal. The two
 * read methods run the same query and map each row back into a DeviceEntity, turning SQL NULL in
 * revokedAt into null. observeByUserInternal re-runs that query as a Flow, while
 * findByUserInternal runs it once. markRevokedInternal rewrites only the revokedAt column of one
 * row.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.entity.DeviceEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class RoomDeviceDao_Impl(
  __db: RoomDatabase,
) : RoomDeviceDao() {
  /**
   * Every method passes this database to performSuspending or createFlow, which supply the
   * connection the statements run on.
   */
  private val __db: RoomDatabase

  /**
   * With SQLite's OR REPLACE, an entity that hits a uniqueness conflict replaces the existing row
   * in full, so an upsert whose revokedAt is null clears an earlier revocation.
   */
  private val __insertAdapterOfDeviceEntity: EntityInsertAdapter<DeviceEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDeviceEntity = object : EntityInsertAdapter<DeviceEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `devices` (`id`,`userId`,`displayName`,`identityKey`,`signingKey`,`createdAt`,`revokedAt`) VALUES (?,?,?,?,?,?,?)"

      // Bind positions 1 to 7 must follow the column order written in createQuery, or values land
      // in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: DeviceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.displayName)
        statement.bindBlob(4, entity.identityKey)
        statement.bindBlob(5, entity.signingKey)
        statement.bindLong(6, entity.createdAt)
        val _tmpRevokedAt: Long? = entity.revokedAt
        // A missing revocation is stored as SQL NULL: the device is active.
        if (_tmpRevokedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpRevokedAt)
        }
      }
    }
  }

  /**
   * The arguments mean writable and in a transaction, so the whole list commits together and a
   * failing row leaves none written; an empty list writes nothing.
   */
  public override suspend fun upsertAllInternal(devices: List<DeviceEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDeviceEntity.insert(_connection, devices)
  }

  public override fun observeByUserInternal(userId: String): Flow<List<DeviceEntity>> {
    // Revoked devices stay listed, as the contract says, oldest first; rows with equal createdAt
    // have no fixed order.
    val _sql: String = "SELECT * FROM devices WHERE userId = ? ORDER BY createdAt ASC"
    // The Flow runs the query when collected and runs it again each time Room sees a write to
    // `devices`, such as an upsert or a revocation, so collectors get a fresh full list after each
    // change.
    return createFlow(__db, false, arrayOf("devices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        // With SELECT * the columns are looked up by name, and a lookup throws if the table lacks
        // that column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfIdentityKey: Int = getColumnIndexOrThrow(_stmt, "identityKey")
        val _columnIndexOfSigningKey: Int = getColumnIndexOrThrow(_stmt, "signingKey")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRevokedAt: Int = getColumnIndexOrThrow(_stmt, "revokedAt")
        val _result: MutableList<DeviceEntity> = mutableListOf()
        // step() returns false once the rows run out, so a userId with no devices yields an empty
        // list rather than null.
        while (_stmt.step()) {
          val _item: DeviceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpIdentityKey: ByteArray
          _tmpIdentityKey = _stmt.getBlob(_columnIndexOfIdentityKey)
          val _tmpSigningKey: ByteArray
          _tmpSigningKey = _stmt.getBlob(_columnIndexOfSigningKey)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfRevokedAt)) {
            _tmpRevokedAt = null
          } else {
            _tmpRevokedAt = _stmt.getLong(_columnIndexOfRevokedAt)
          }
          _item = DeviceEntity(_tmpId,_tmpUserId,_tmpDisplayName,_tmpIdentityKey,_tmpSigningKey,_tmpCreatedAt,_tmpRevokedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findByUserInternal(userId: String): List<DeviceEntity> {
    val _sql: String = "SELECT * FROM devices WHERE userId = ? ORDER BY createdAt ASC"
    // The arguments mean read-only with no transaction: one snapshot of the same query the Flow
    // uses, with the same order and the same NULL handling for revokedAt.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfIdentityKey: Int = getColumnIndexOrThrow(_stmt, "identityKey")
        val _columnIndexOfSigningKey: Int = getColumnIndexOrThrow(_stmt, "signingKey")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRevokedAt: Int = getColumnIndexOrThrow(_stmt, "revokedAt")
        val _result: MutableList<DeviceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DeviceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpIdentityKey: ByteArray
          _tmpIdentityKey = _stmt.getBlob(_columnIndexOfIdentityKey)
          val _tmpSigningKey: ByteArray
          _tmpSigningKey = _stmt.getBlob(_columnIndexOfSigningKey)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfRevokedAt)) {
            _tmpRevokedAt = null
          } else {
            _tmpRevokedAt = _stmt.getLong(_columnIndexOfRevokedAt)
          }
          _item = DeviceEntity(_tmpId,_tmpUserId,_tmpDisplayName,_tmpIdentityKey,_tmpSigningKey,_tmpCreatedAt,_tmpRevokedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An id that matches no row changes nothing and raises no error. Calling again overwrites the
   * earlier timestamp: revoking at 1000 and then at 2000 leaves 2000 stored.
   */
  public override suspend fun markRevokedInternal(id: String, revokedAt: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE devices SET revokedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, revokedAt)
      // revokedAt fills the first placeholder and id the second, matching their order in the
      // UPDATE text.
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column binds directly as text, blob or long with no type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
