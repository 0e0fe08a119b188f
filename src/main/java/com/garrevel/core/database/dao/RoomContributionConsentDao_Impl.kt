/*
 * Stores and queries user contribution consents in the contribution_consents table through a Room
 * database, turning ContributionConsentEntity values into bound statement parameters and turning
 * result rows back into entities. Writes go through a single insert adapter that replaces
 * conflicting rows, while each read prepares its SQL per call, binds arguments in placeholder
 * order and closes the statement in a finally block. The scope enum is stored as text through
 * EsseTypeConverters in both directions, so the encoder and decoder must round-trip. A consent
 * counts as active only while revokedAt is NULL, and a NULL communityId marks a grant that applies
 * to every community.
 */
package com.garrevel.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrevel.core.database.converter.EsseTypeConverters
import com.garrevel.core.database.entity.ContributionConsentEntity
import com.garrevel.core.model.ContributionScope
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
public class RoomContributionConsentDao_Impl(
  __db: RoomDatabase,
) : RoomContributionConsentDao() {
  /**
   * One converter instance serves both the insert adapter and every query, so the text written for
   * a scope is the same text the lookups bind and compare against.
   */
  private val esseTypeConverters: EsseTypeConverters = EsseTypeConverters()

  private val __db: RoomDatabase

  private val __insertAdapterOfContributionConsentEntity: EntityInsertAdapter<ContributionConsentEntity>

  init {
    this.__db = __db
    // With INSERT OR REPLACE, SQLite deletes a row that clashes on a unique or primary key and
    // inserts the new one instead of failing, so upserting an existing consent overwrites it.
    this.__insertAdapterOfContributionConsentEntity = object : EntityInsertAdapter<ContributionConsentEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `contribution_consents` (`id`,`userId`,`communityId`,`scope`,`policyVersion`,`grantedAt`,`revokedAt`,`evidence`) VALUES (?,?,?,?,?,?,?,?)"

      // Indexes 1 to 8 follow the column list in the INSERT text; reordering one without the other
      // writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ContributionConsentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        val _tmpCommunityId: String? = entity.communityId
        // A null communityId is bound as SQL NULL, which the global-grant query tests with IS NULL
        // to tell global grants from community-specific ones.
        if (_tmpCommunityId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCommunityId)
        }
        val _tmp: String = esseTypeConverters.contributionScopeToWire(entity.scope)
        statement.bindText(4, _tmp)
        statement.bindText(5, entity.policyVersion)
        statement.bindLong(6, entity.grantedAt)
        // A null revokedAt stays NULL in the table, which is how the queries below recognise a
        // consent that is still active.
        val _tmpRevokedAt: Long? = entity.revokedAt
        if (_tmpRevokedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpRevokedAt)
        }
        statement.bindText(8, entity.evidence)
      }
    }
  }

  /**
   * The flags passed are read-only false and in-transaction true, so the whole list is written in
   * one transaction and an exception rolls back the entire batch; an empty list writes nothing.
   */
  public override suspend fun upsertAllInternal(consents: List<ContributionConsentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfContributionConsentEntity.insert(_connection, consents)
  }

  public override fun observeActiveInternal(userId: String): Flow<List<ContributionConsentEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM contribution_consents
        |        WHERE userId = ? AND revokedAt IS NULL
        |        ORDER BY grantedAt DESC
        |        
        """.trimMargin()
    // The flow watches contribution_consents, so any write to that table re-runs the query and
    // emits a fresh list of the user's unrevoked consents, newest grant first.
    return createFlow(__db, false, arrayOf("contribution_consents")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are located by name because SELECT * gives no guaranteed order; a missing column
        // makes getColumnIndexOrThrow throw rather than read the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCommunityId: Int = getColumnIndexOrThrow(_stmt, "communityId")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _columnIndexOfPolicyVersion: Int = getColumnIndexOrThrow(_stmt, "policyVersion")
        val _columnIndexOfGrantedAt: Int = getColumnIndexOrThrow(_stmt, "grantedAt")
        val _columnIndexOfRevokedAt: Int = getColumnIndexOrThrow(_stmt, "revokedAt")
        val _columnIndexOfEvidence: Int = getColumnIndexOrThrow(_stmt, "evidence")
        val _result: MutableList<ContributionConsentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContributionConsentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCommunityId: String?
          if (_stmt.isNull(_columnIndexOfCommunityId)) {
            _tmpCommunityId = null
          } else {
            _tmpCommunityId = _stmt.getText(_columnIndexOfCommunityId)
          }
          val _tmpScope: ContributionScope
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfScope)
          _tmpScope = esseTypeConverters.contributionScopeFromWire(_tmp)
          val _tmpPolicyVersion: String
          _tmpPolicyVersion = _stmt.getText(_columnIndexOfPolicyVersion)
          val _tmpGrantedAt: Long
          _tmpGrantedAt = _stmt.getLong(_columnIndexOfGrantedAt)
          val _tmpRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfRevokedAt)) {
            _tmpRevokedAt = null
          } else {
            _tmpRevokedAt = _stmt.getLong(_columnIndexOfRevokedAt)
          }
          val _tmpEvidence: String
          _tmpEvidence = _stmt.getText(_columnIndexOfEvidence)
          _item = ContributionConsentEntity(_tmpId,_tmpUserId,_tmpCommunityId,_tmpScope,_tmpPolicyVersion,_tmpGrantedAt,_tmpRevokedAt,_tmpEvidence)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only grants with a NULL communityId count here. For example, a user whose only active grant is
   * for community c1 gets false, while isGrantedForCommunityInternal with c1 returns true.
   */
  public override suspend fun isGrantedGloballyInternal(userId: String, scope: ContributionScope): Boolean {
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1 FROM contribution_consents
        |            WHERE userId = ? AND scope = ?
        |              AND communityId IS NULL AND revokedAt IS NULL)
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        val _tmp: String = esseTypeConverters.contributionScopeToWire(scope)
        _stmt.bindText(_argIndex, _tmp)
        val _result: Boolean
        // SELECT EXISTS always yields exactly one row holding 0 or 1, so the else branch that
        // returns false is only a fallback.
        if (_stmt.step()) {
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(0).toInt()
          _result = _tmp_1 != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Either a global grant or a grant for exactly this communityId satisfies the check. For
   * example, a global grant makes every community return true, and a grant for c1 alone makes c2
   * return false.
   */
  public override suspend fun isGrantedForCommunityInternal(
    userId: String,
    scope: ContributionScope,
    communityId: String,
  ): Boolean {
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1 FROM contribution_consents
        |            WHERE userId = ? AND scope = ?
        |              AND (communityId IS NULL OR communityId = ?)
        |              AND revokedAt IS NULL)
        |        
        """.trimMargin()
    // The read runs with read-only true and no transaction, because it is a single statement.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        val _tmp: String = esseTypeConverters.contributionScopeToWire(scope)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 3
        _stmt.bindText(_argIndex, communityId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(0).toInt()
          _result = _tmp_1 != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list: no converter classes need to be supplied from outside, because the one
   * converter used here is created inside the class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
