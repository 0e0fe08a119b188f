/*
 * Stores and reads room rows in the SQLite table `rooms` through Room's runtime helpers. Writes go
 * through an insert adapter that binds all seven columns and replaces any conflicting row. Reads
 * map each result row back into a RoomEntity field by field. Both paths share one
 * EsseTypeConverters instance, which turns the room type into text and back. The two observing
 * queries hide rows whose archivedAt is set, but findByIdInternal still returns them, and
 * setArchivedInternal moves a row between those two states.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.garrevel.core.database.converter.EsseTypeConverters
import com.garrevel.core.database.entity.RoomEntity
import com.garrevel.core.model.RoomType

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

internal class RoomRoomDao_Impl(
  __db: RoomDatabase,
) : RoomRoomDao() {
	/**
	 * Assigned in init and passed to every performSuspending and createFlow call below.
	 */
	private val __db: RoomDatabase

	/**
	 * The same converter is used for writing in bind and for reading in each query, so the text it
	 * writes must convert back to the same RoomType.
	 */
	private val esseTypeConverters: EsseTypeConverters = EsseTypeConverters()

	private val insertAdapterOfRoomEntity: EntityInsertAdapter<RoomEntity> = object :
      EntityInsertAdapter<RoomEntity>() {
		// With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the new row is
		// inserted in full. That makes every insert an upsert that overwrites all columns,
		// including archivedAt.
		protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rooms` (`id`,`communityId`,`type`,`name`,`topic`,`createdAt`,`archivedAt`) VALUES (?,?,?,?,?,?,?)"

		// Placeholder indices start at 1 and follow the column order in createQuery. Each nullable
		// field gets bindNull, so a null value clears what was stored before.
		protected override fun bind(statement: SQLiteStatement, entity: RoomEntity) {
			statement.bindText(1, entity.id)
			val _tmpCommunityId: String? = entity.communityId
			if (_tmpCommunityId == null) {
				statement.bindNull(2)
			} else {
				statement.bindText(2, _tmpCommunityId)
			}
			// The room type is stored as converter text, not as an enum ordinal, so reading it
			// back depends on roomTypeFromWire accepting this exact form.
			val _tmp: String =  esseTypeConverters.roomTypeToWire(entity.type)
			statement.bindText(3, _tmp)
			val _tmpName: String? = entity.name
			if (_tmpName == null) {
				statement.bindNull(4)
			} else {
				statement.bindText(4, _tmpName)
			}
			val _tmpTopic: String? = entity.topic
			if (_tmpTopic == null) {
				statement.bindNull(5)
			} else {
				statement.bindText(5, _tmpTopic)
			}
			statement.bindLong(6, entity.createdAt)
			val _tmpArchivedAt: Long? = entity.archivedAt
			if (_tmpArchivedAt == null) {
				statement.bindNull(7)
			} else {
				statement.bindLong(7, _tmpArchivedAt)
			}
		}
	}

	init {
		this.__db = __db
	}

	/**
	 * The flags select a writable connection inside a transaction, so a failure partway through
	 * the list rolls back the rows already written. The adapter binds and runs the statement once
	 * per element, so an empty list writes nothing.
	 */
	public override suspend fun upsertAllInternal(rooms: List<RoomEntity>): Unit = performSuspending(__db, false, true) { _connection ->
		insertAdapterOfRoomEntity.insert(_connection, rooms)
	}

	public override fun observeAllInternal(): Flow<List<RoomEntity>> {
		// Only unarchived rooms are returned, newest createdAt first.
		val _sql: String = "SELECT * FROM rooms WHERE archivedAt IS NULL ORDER BY createdAt DESC"
		// Listing "rooms" as the observed table makes the flow re-run the whole block and emit a
		// new list after each write that invalidates that table.
		return createFlow(__db, false, arrayOf<String>("rooms")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Column positions are looked up by name on each run because SELECT * does not
				// promise a column order. A missing column throws instead of reading the wrong
				// slot.
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfCommunityId: Int = getColumnIndexOrThrow(_stmt, "communityId")
				val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
				val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
				val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
				val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
				val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
				val _result: MutableList<RoomEntity> = mutableListOf()
				// Each step moves to the next row. If no row matches, the loop never runs and the
				// flow emits an empty list.
				while (_stmt.step()) {
					val _item: RoomEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpCommunityId: String?
					if (_stmt.isNull(_columnIndexOfCommunityId)) {
						_tmpCommunityId = null
					} else {
						_tmpCommunityId = _stmt.getText(_columnIndexOfCommunityId)
					}
					val _tmpType: RoomType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
					// A stored type string the converter cannot handle fails here and ends this
					// run of the query.
					_tmpType = esseTypeConverters.roomTypeFromWire(_tmp)
					val _tmpName: String?
					if (_stmt.isNull(_columnIndexOfName)) {
						_tmpName = null
					} else {
						_tmpName = _stmt.getText(_columnIndexOfName)
					}
					val _tmpTopic: String?
					if (_stmt.isNull(_columnIndexOfTopic)) {
						_tmpTopic = null
					} else {
						_tmpTopic = _stmt.getText(_columnIndexOfTopic)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
					val _tmpArchivedAt: Long?
					if (_stmt.isNull(_columnIndexOfArchivedAt)) {
						_tmpArchivedAt = null
					} else {
						_tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
					}
					_item =
							RoomEntity(_tmpId,_tmpCommunityId,_tmpType,_tmpName,_tmpTopic,_tmpCreatedAt,_tmpArchivedAt)
					_result.add(_item)
				}
				_result
			} finally {
				// The statement is closed even when reading or converting a row throws.
				_stmt.close()
			}
		}
	}

	public override fun observeByCommunityInternal(communityId: String): Flow<List<RoomEntity>> {
		val _sql: String =
				"SELECT * FROM rooms WHERE communityId = ? AND archivedAt IS NULL ORDER BY createdAt ASC"
		return createFlow(__db, false, arrayOf<String>("rooms")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// This binds the only placeholder. Rows with a null communityId never match,
				// because `= ?` is never true against NULL.
				_stmt.bindText(_argIndex, communityId)
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfCommunityId: Int = getColumnIndexOrThrow(_stmt, "communityId")
				val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
				val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
				val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
				val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
				val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
				val _result: MutableList<RoomEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: RoomEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpCommunityId: String?
					if (_stmt.isNull(_columnIndexOfCommunityId)) {
						_tmpCommunityId = null
					} else {
						_tmpCommunityId = _stmt.getText(_columnIndexOfCommunityId)
					}
					val _tmpType: RoomType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
					_tmpType = esseTypeConverters.roomTypeFromWire(_tmp)
					val _tmpName: String?
					if (_stmt.isNull(_columnIndexOfName)) {
						_tmpName = null
					} else {
						_tmpName = _stmt.getText(_columnIndexOfName)
					}
					val _tmpTopic: String?
					if (_stmt.isNull(_columnIndexOfTopic)) {
						_tmpTopic = null
					} else {
						_tmpTopic = _stmt.getText(_columnIndexOfTopic)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
					val _tmpArchivedAt: Long?
					if (_stmt.isNull(_columnIndexOfArchivedAt)) {
						_tmpArchivedAt = null
					} else {
						_tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
					}
					_item =
							RoomEntity(_tmpId,_tmpCommunityId,_tmpType,_tmpName,_tmpTopic,_tmpCreatedAt,_tmpArchivedAt)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun findByIdInternal(id: String): RoomEntity? {
		val _sql: String = "SELECT * FROM rooms WHERE id = ?"
		// This runs as a read-only call without a transaction. The query does not filter on
		// archivedAt, so archived rooms are still found.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				_stmt.bindText(_argIndex, id)
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfCommunityId: Int = getColumnIndexOrThrow(_stmt, "communityId")
				val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
				val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
				val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
				val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
				val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
				val _result: RoomEntity?
				if (_stmt.step()) {
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpCommunityId: String?
					if (_stmt.isNull(_columnIndexOfCommunityId)) {
						_tmpCommunityId = null
					} else {
						_tmpCommunityId = _stmt.getText(_columnIndexOfCommunityId)
					}
					val _tmpType: RoomType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
					_tmpType = esseTypeConverters.roomTypeFromWire(_tmp)
					val _tmpName: String?
					if (_stmt.isNull(_columnIndexOfName)) {
						_tmpName = null
					} else {
						_tmpName = _stmt.getText(_columnIndexOfName)
					}
					val _tmpTopic: String?
					if (_stmt.isNull(_columnIndexOfTopic)) {
						_tmpTopic = null
					} else {
						_tmpTopic = _stmt.getText(_columnIndexOfTopic)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
					val _tmpArchivedAt: Long?
					if (_stmt.isNull(_columnIndexOfArchivedAt)) {
						_tmpArchivedAt = null
					} else {
						_tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
					}
					_result =
							RoomEntity(_tmpId,_tmpCommunityId,_tmpType,_tmpName,_tmpTopic,_tmpCreatedAt,_tmpArchivedAt)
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
	 * Passing null clears the archive mark, so the row shows up again in both observing flows. An
	 * id that matches no row changes nothing and raises no error.
	 */
	public override suspend fun setArchivedInternal(id: String, archivedAt: Long?): Unit = performSuspending(__db, false, true) { _connection ->
		val _sql: String = "UPDATE rooms SET archivedAt = ? WHERE id = ?"
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		try {
			var _argIndex: Int = 1
			// A null archivedAt is bound as SQL NULL. This is the value the observing queries test
			// with `IS NULL`.
			if (archivedAt == null) {
				_stmt.bindNull(_argIndex)
			} else {
				_stmt.bindLong(_argIndex, archivedAt)
			}
			// The index moves to 2 for the id in the WHERE clause, matching the order of the
			// placeholders in _sql.
			_argIndex = 2
			_stmt.bindText(_argIndex, id)
			// A single step runs the UPDATE. Its result is ignored, so the caller cannot tell how
			// many rows changed.
			_stmt.step()
		} finally {
			_stmt.close()
		}
	}

	public companion object {
		/**
		 * An empty list means this DAO needs no converters supplied from outside. It creates its
		 * own EsseTypeConverters.
		 */
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
