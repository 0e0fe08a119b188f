/*
 * Carries out RoomReactionDao's abstract internal methods with prepared SQLite statements on the
 * supplied RoomDatabase. Inserts go through an adapter built once in init, which binds the four
 * columns by position. Reads build a Flow that runs the SELECT again whenever the reactions table
 * changes. Deletes prepare, bind and step one statement. Each statement this class prepares is
 * closed in a finally block, even when binding or stepping throws.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.entity.ReactionEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

class RoomReactionDao_Impl(
    __db: RoomDatabase,
) : RoomReactionDao() {
    private val __db: RoomDatabase

    private val __insertAdapterOfReactionEntity: EntityInsertAdapter<ReactionEntity>
    init {
        this.__db = __db
        // The bind indexes must follow the column order of the INSERT text: messageId 1, userId 2,
        // emoji 3, createdAt 4. If the two get out of step, values are silently stored in the
        // wrong columns.
        this.__insertAdapterOfReactionEntity = object : EntityInsertAdapter<ReactionEntity>() {
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reactions` (`messageId`,`userId`,`emoji`,`createdAt`) VALUES (?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: ReactionEntity) {
                statement.bindText(1, entity.messageId)
                statement.bindText(2, entity.userId)
                statement.bindText(3, entity.emoji)
                statement.bindLong(4, entity.createdAt)
            }
        }
    }

    /**
     * The call requests a writable connection inside a transaction, so the whole list is inserted
     * together or not at all.
     */
    override suspend fun upsertAllInternal(reactions: List<ReactionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfReactionEntity.insert(_connection, reactions)
    }

    public override fun observeByMessageInternal(messageId: String): Flow<List<ReactionEntity>> {
        val _sql: String = "SELECT * FROM reactions WHERE messageId = ? ORDER BY createdAt ASC"
        // Listing "reactions" as the observed table makes any write to it, including
        // upsertAllInternal and deleteInternal, re-run this block and emit a new list.
        return createFlow(__db, false, arrayOf("reactions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, messageId)
                // With SELECT *, columns are found by name rather than by position, and the lookup
                // throws if a column is missing.
                val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfEmoji: Int = getColumnIndexOrThrow(_stmt, "emoji")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _result: MutableList<ReactionEntity> = mutableListOf()
                // Each step() that returns true yields one row, so a message with no reactions
                // produces an empty list, not null.
                while (_stmt.step()) {
                    val _item: ReactionEntity
                    val _tmpMessageId: String
                    _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
                    val _tmpUserId: String
                    _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                    val _tmpEmoji: String
                    _tmpEmoji = _stmt.getText(_columnIndexOfEmoji)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    _item = ReactionEntity(_tmpMessageId,_tmpUserId,_tmpEmoji,_tmpCreatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deleteInternal(
        messageId: String,
        userId: String,
        emoji: String,
    ) {
        // The SQL keeps the line breaks and indentation from the annotation's raw string, and
        // SQLite ignores that whitespace.
        val _sql: String = "\n" +
                "        DELETE FROM reactions\n" +
                "        WHERE messageId = ? AND userId = ? AND emoji = ?\n" +
                "        "
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, messageId)
                _argIndex = 2
                _stmt.bindText(_argIndex, userId)
                _argIndex = 3
                _stmt.bindText(_argIndex, emoji)
                // A single step runs the DELETE, since the statement returns no rows to iterate.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The list is empty because every column maps straight to text or integer bindings.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
