/*
 * Implements the community DAO's storage calls on a Room database. Writes go through an insert
 * adapter that binds each CommunityEntity field into a parameterised INSERT OR REPLACE. Reads
 * prepare a SELECT, look up column indexes by name and rebuild entities row by row. Visibility
 * crosses the boundary as text through the shared EsseTypeConverters instance: it is turned into
 * wire text on write and parsed back on read. Upserts and deletes run in a write transaction
 * through performSuspending, point lookups run read-only outside a transaction, and the list query
 * is wrapped in a Flow that re-runs whenever the communities table changes.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.converter.EsseTypeConverters
import com.garrevel.core.database.entity.CommunityEntity
import com.garrevel.core.model.CommunityVisibility
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal class RoomCommunityDao_Impl(
  private val db: RoomDatabase,
) : RoomCommunityDao() {
  /**
   * One converter instance serves the insert adapter and every read path, so the text written by
   * communityVisibilityToWire is the text later handed to communityVisibilityFromWire.
   */
  private val esseTypeConverters: EsseTypeConverters = EsseTypeConverters()

  /**
   * Reused for every upsert: insert(connection, list) binds and steps this statement once per
   * entity, so an empty list writes nothing.
   */
  private val __insertAdapterOfCommunityEntity: EntityInsertAdapter<CommunityEntity> = object :
      EntityInsertAdapter<CommunityEntity>() {
    // OR REPLACE means a row that conflicts on a primary or unique key is deleted and reinserted
    // with the new values, so an upsert overwrites the old row instead of failing.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `communities` (`id`,`slug`,`name`,`description`,`avatarPath`,`visibility`,`createdBy`,`createdAt`,`archivedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

    // Parameter positions 1 to 9 follow the column list in createQuery; reordering one side
    // without the other would store values in the wrong columns.
    protected override fun bind(statement: SQLiteStatement, entity: CommunityEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.slug)
      statement.bindText(3, entity.name)
      // description, avatarPath and archivedAt are the nullable fields; each one binds SQL NULL
      // when absent, so the row reads back with null rather than an empty value.
      val _tmpDescription: String? = entity.description
      if (_tmpDescription == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpDescription)
      }
      val _tmpAvatarPath: String? = entity.avatarPath
      if (_tmpAvatarPath == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpAvatarPath)
      }
      // The column stores whatever string communityVisibilityToWire returns, so changing that wire
      // form changes what existing rows must parse back to.
      val _tmp: String = esseTypeConverters.communityVisibilityToWire(entity.visibility)
      statement.bindText(6, _tmp)
      statement.bindText(7, entity.createdBy)
      // createdAt is stored as an integer, and the newest-first ordering in observeAllInternal
      // compares these numbers directly.
      statement.bindLong(8, entity.createdAt)
      val _tmpArchivedAt: Long? = entity.archivedAt
      if (_tmpArchivedAt == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpArchivedAt)
      }
    }
  }

  /**
   * All inserts share one write transaction, so if one entity in the list throws, the rows already
   * written in that call are rolled back with it.
   */
  public override suspend fun upsertAllInternal(communities: List<CommunityEntity>): Unit =
      performSuspending(db, false, true) { _connection ->
    __insertAdapterOfCommunityEntity.insert(_connection, communities)
  }

  public override fun observeAllInternal(): Flow<List<CommunityEntity>> {
    // Newest first; the id tiebreak keeps the order stable when several rows share a createdAt
    // value.
    val _sql: String = "SELECT * FROM communities ORDER BY createdAt DESC, id DESC"
    // The block runs when the Flow is collected and again after each write that invalidates the
    // communities table, emitting the full list every time; an empty table emits an empty list.
    return createFlow(db, false, arrayOf("communities")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved once per query run rather than once per row; getColumnIndexOrThrow
        // throws if SELECT * no longer returns a column with that name.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAvatarPath: Int = getColumnIndexOrThrow(_stmt, "avatarPath")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: MutableList<CommunityEntity> = mutableListOf()
        // step() advances one row and returns false after the last, so rows are added to the list
        // in ORDER BY order.
        while (_stmt.step()) {
          val _item: CommunityEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSlug: String
          _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfAvatarPath)) {
            _tmpAvatarPath = null
          } else {
            _tmpAvatarPath = _stmt.getText(_columnIndexOfAvatarPath)
          }
          val _tmpVisibility: CommunityVisibility
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfVisibility)
          // Parses the stored text back into CommunityVisibility; what happens with an
          // unrecognised string is up to communityVisibilityFromWire.
          _tmpVisibility = esseTypeConverters.communityVisibilityFromWire(_tmp)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          // The arguments are positional, so they must stay in the same order as CommunityEntity's
          // constructor parameters.
          _item =
              CommunityEntity(_tmpId,_tmpSlug,_tmpName,_tmpDescription,_tmpAvatarPath,_tmpVisibility,_tmpCreatedBy,_tmpCreatedAt,_tmpArchivedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a conversion
        // throws partway through the rows.
        _stmt.close()
      }
    }
  }

  public override suspend fun findByIdInternal(id: String): CommunityEntity? {
    val _sql: String = "SELECT * FROM communities WHERE id = ?"
    // Read-only and outside a transaction, because a single SELECT returns one consistent result
    // on its own.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAvatarPath: Int = getColumnIndexOrThrow(_stmt, "avatarPath")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: CommunityEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSlug: String
          _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfAvatarPath)) {
            _tmpAvatarPath = null
          } else {
            _tmpAvatarPath = _stmt.getText(_columnIndexOfAvatarPath)
          }
          val _tmpVisibility: CommunityVisibility
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfVisibility)
          _tmpVisibility = esseTypeConverters.communityVisibilityFromWire(_tmp)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          _result =
              CommunityEntity(_tmpId,_tmpSlug,_tmpName,_tmpDescription,_tmpAvatarPath,_tmpVisibility,_tmpCreatedBy,_tmpCreatedAt,_tmpArchivedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findBySlugInternal(slug: String): CommunityEntity? {
    // An exact match: "Foo" does not find "foo".
    val _sql: String = "SELECT * FROM communities WHERE slug = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, slug)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAvatarPath: Int = getColumnIndexOrThrow(_stmt, "avatarPath")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: CommunityEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSlug: String
          _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfAvatarPath)) {
            _tmpAvatarPath = null
          } else {
            _tmpAvatarPath = _stmt.getText(_columnIndexOfAvatarPath)
          }
          val _tmpVisibility: CommunityVisibility
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfVisibility)
          _tmpVisibility = esseTypeConverters.communityVisibilityFromWire(_tmp)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          _result =
              CommunityEntity(_tmpId,_tmpSlug,_tmpName,_tmpDescription,_tmpAvatarPath,_tmpVisibility,_tmpCreatedBy,_tmpCreatedAt,_tmpArchivedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs in a write transaction. Deleting an id that is not stored matches no rows and completes
   * without error.
   */
  public override suspend fun deleteInternal(id: String): Unit = performSuspending(db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM communities WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // One step() executes the DELETE. No changed-row count is read, so a caller cannot tell
      // whether a row was actually removed.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Lists no converters to be supplied from outside, because this class constructs its own
     * EsseTypeConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
