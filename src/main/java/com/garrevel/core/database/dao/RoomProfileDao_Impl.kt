/*
 * Stores profiles in the profiles table and reads them back by id for the wrappers in
 * RoomProfileDao. Writes go through one insert adapter in a write transaction. findByIdInternal
 * and observeByIdInternal run the same SELECT and read the matched row through readProfile: the
 * first reads it once, the second again on each change to profiles.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.entity.ProfileEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class RoomProfileDao_Impl(
  __db: RoomDatabase,
) : RoomProfileDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfProfileEntity: EntityInsertAdapter<ProfileEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfProfileEntity = object : EntityInsertAdapter<ProfileEntity>() {
      // A profile with the same id is replaced whole, as the contract's REPLACE asks.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `profiles` (`id`,`handle`,`displayName`,`avatarPath`,`bio`,`createdAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?)"

      // Binds the seven values in the INSERT column order. avatarPath, bio and deletedAt may be
      // null and are bound as NULL; the rest are bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.handle)
        statement.bindText(3, entity.displayName)
        val _tmpAvatarPath: String? = entity.avatarPath
        if (_tmpAvatarPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatarPath)
        }
        val _tmpBio: String? = entity.bio
        if (_tmpBio == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpBio)
        }
        statement.bindLong(6, entity.createdAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDeletedAt)
        }
      }
    }
  }

  /**
   * An empty list writes nothing. If the list holds the same id twice, the later entry is what
   * remains, because each insert replaces the row with that id.
   */
  public override suspend fun upsertAllInternal(profiles: List<ProfileEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProfileEntity.insert(_connection, profiles)
  }

  public override suspend fun findByIdInternal(id: String): ProfileEntity? {
    val _sql: String = "SELECT * FROM profiles WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        // At most one row is read. When step returns false, no profile has this id, and the result
        // is null.
        if (_stmt.step()) readProfile(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeByIdInternal(id: String): Flow<ProfileEntity?> {
    val _sql: String = "SELECT * FROM profiles WHERE id = ?"
    // Emits null while the profile is not cached, then the row each time profiles changes.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        if (_stmt.step()) readProfile(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the row the statement is already on, so the caller must have stepped successfully first.
   * The nullable columns keep their index so it can be tested with isNull before reading; the
   * other columns are looked up inline.
   */
  private fun readProfile(_stmt: SQLiteStatement): ProfileEntity {
    val _columnIndexOfAvatarPath: Int = getColumnIndexOrThrow(_stmt, "avatarPath")
    val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
    val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
    return ProfileEntity(
      _stmt.getText(getColumnIndexOrThrow(_stmt, "id")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "handle")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "displayName")),
      if (_stmt.isNull(_columnIndexOfAvatarPath)) null else _stmt.getText(_columnIndexOfAvatarPath),
      if (_stmt.isNull(_columnIndexOfBio)) null else _stmt.getText(_columnIndexOfBio),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "createdAt")),
      if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt),
    )
  }

  public companion object {
    /**
     * No converters are needed, because each profile column is text or a number bound directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
