/*
 * Persists and streams the languages declared for a community in the community_languages table
 * through Room. Writes go through a shared insert adapter that binds each entity into an INSERT OR
 * REPLACE statement, inside a suspending write transaction. Deletes also run in a write
 * transaction, using a DELETE keyed on both columns. Reads return a Flow that re-runs the SELECT
 * whenever Room reports a change to that table. Booleans are stored as 0/1 and the nullable ratio
 * as a double, and the read path reverses both conversions.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.garrevel.core.database.entity.CommunityLanguageEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

class RoomCommunityLanguageDao_Impl(
  private val db: RoomDatabase,
  
) : RoomCommunityLanguageDao() {
  /**
   * Bind indices 1 to 6 must match the column order listed in the INSERT statement.
   */
  private val insertAdapterOfCommunityLanguageEntity:
      EntityInsertAdapter<CommunityLanguageEntity> = object :
      EntityInsertAdapter<CommunityLanguageEntity>() {
    // OR REPLACE makes a row that conflicts on the table's key be replaced, so upserting the same
    // language twice overwrites it instead of failing.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `community_languages` (`communityId`,`langTag`,`isPrimary`,`declaredBy`,`declaredAt`,`observedRatio`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CommunityLanguageEntity) {
      statement.bindText(1, entity.communityId)
      statement.bindText(2, entity.langTag)
      // SQLite has no boolean type, so true is written as 1 and false as 0; the primary-first
      // ordering and the read path rely on this.
      val _tmp: Int = if (entity.isPrimary) 1 else 0
      statement.bindLong(3, _tmp.toLong())
      val _tmpDeclaredBy: String? = entity.declaredBy
      if (_tmpDeclaredBy == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpDeclaredBy)
      }
      statement.bindLong(5, entity.declaredAt)
      val _tmpObservedRatio: Float? = entity.observedRatio
      if (_tmpObservedRatio == null) {
        statement.bindNull(6)
      } else {
        statement.bindDouble(6, _tmpObservedRatio.toDouble())
      }
    }
  }


  /**
   * With isReadOnly false and inTransaction true, the whole list is written in one transaction, so
   * a failure partway rolls back every row.
   */
  public override suspend fun upsertAllInternal(languages: List<CommunityLanguageEntity>): Unit =
      performSuspending(db, false, true) { _connection ->
    insertAdapterOfCommunityLanguageEntity.insert(_connection, languages)
  }

  public override fun observeByCommunityInternal(communityId: String):
      Flow<List<CommunityLanguageEntity>> {
    // Under DESC, isPrimary 1 sorts before 0, and ties sort by langTag, so rows (en,0), (de,0),
    // (fr,1) come out as fr, de, en.
    val _sql: String = "\n" +
        "        SELECT * FROM community_languages\n" +
        "        WHERE communityId = ?\n" +
        "        ORDER BY isPrimary DESC, langTag ASC\n" +
        "        "
    // The table list tells Room which table's changes trigger a re-query and a new emission.
    return createFlow(db, false, arrayOf("community_languages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, communityId)
        // Columns are looked up by name, so SELECT * works whatever the column order is; a missing
        // column throws.
        val _columnIndexOfCommunityId: Int = getColumnIndexOrThrow(_stmt, "communityId")
        val _columnIndexOfLangTag: Int = getColumnIndexOrThrow(_stmt, "langTag")
        val _columnIndexOfIsPrimary: Int = getColumnIndexOrThrow(_stmt, "isPrimary")
        val _columnIndexOfDeclaredBy: Int = getColumnIndexOrThrow(_stmt, "declaredBy")
        val _columnIndexOfDeclaredAt: Int = getColumnIndexOrThrow(_stmt, "declaredAt")
        val _columnIndexOfObservedRatio: Int = getColumnIndexOrThrow(_stmt, "observedRatio")
        val _result: MutableList<CommunityLanguageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CommunityLanguageEntity
          val _tmpCommunityId: String
          _tmpCommunityId = _stmt.getText(_columnIndexOfCommunityId)
          val _tmpLangTag: String
          _tmpLangTag = _stmt.getText(_columnIndexOfLangTag)
          val _tmpIsPrimary: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPrimary).toInt()
          // Any nonzero stored value counts as primary.
          _tmpIsPrimary = _tmp != 0
          val _tmpDeclaredBy: String?
          if (_stmt.isNull(_columnIndexOfDeclaredBy)) {
            _tmpDeclaredBy = null
          } else {
            _tmpDeclaredBy = _stmt.getText(_columnIndexOfDeclaredBy)
          }
          val _tmpDeclaredAt: Long
          _tmpDeclaredAt = _stmt.getLong(_columnIndexOfDeclaredAt)
          val _tmpObservedRatio: Float?
          if (_stmt.isNull(_columnIndexOfObservedRatio)) {
            _tmpObservedRatio = null
          } else {
            _tmpObservedRatio = _stmt.getDouble(_columnIndexOfObservedRatio).toFloat()
          }
          _item =
              CommunityLanguageEntity(_tmpCommunityId,_tmpLangTag,_tmpIsPrimary,_tmpDeclaredBy,_tmpDeclaredAt,_tmpObservedRatio)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even if a getter throws.
        _stmt.close()
      }
    }
  }

  /**
   * If no row matches both keys, the step deletes nothing and the call returns normally.
   */
  public override suspend fun deleteInternal(communityId: String, langTag: String): Unit =
      performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM community_languages WHERE communityId = ? AND langTag = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, communityId)
      _argIndex = 2
      _stmt.bindText(_argIndex, langTag)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to SQLite text, integer or real.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
