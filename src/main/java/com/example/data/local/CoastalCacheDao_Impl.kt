/*
 * Implements the cache DAO on a RoomDatabase with prepared SQLite statements. Writes go through an
 * insert adapter that binds id, JSON text and timestamp in column order, while reads and deletes
 * prepare their SQL on each call. Every operation runs inside performSuspending: the read is
 * marked read-only, and writes run in a transaction.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
        "REMOVE_REDUNDANT_CALLS_OF_CONVERSION_METHOD")
public class CoastalCacheDao_Impl(
  __db: RoomDatabase,
) : CoastalCacheDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCoastalCacheEntity: EntityInsertAdapter<CoastalCacheEntity>
  init {
    this.__db = __db
    // Built once at construction. Placeholders 1 to 3 match the bind indexes below, so the column
    // list and the binding order must change together.
    this.__insertAdapterOfCoastalCacheEntity = object : EntityInsertAdapter<CoastalCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `coastal_cache` (`id`,`jsonContent`,`timestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CoastalCacheEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.jsonContent)
        statement.bindLong(3, entity.timestamp)
      }
    }
  }

  /**
   * Runs as a writable transaction. Because the SQL is INSERT OR REPLACE, saving an entity with id
   * 1 again overwrites the existing row.
   */
  public override suspend fun insertCache(cache: CoastalCacheEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCoastalCacheEntity.insert(_connection, cache)
  }

  public override suspend fun getCache(): CoastalCacheEntity? {
    val _sql: String = "SELECT * FROM coastal_cache WHERE id = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name, so the column order of SELECT * does not matter, and a
        // missing column throws instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfJsonContent: Int = getColumnIndexOrThrow(_stmt, "jsonContent")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: CoastalCacheEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // The id is stored as a 64-bit integer and narrowed back to Int.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpJsonContent: String
          _tmpJsonContent = _stmt.getText(_columnIndexOfJsonContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result = CoastalCacheEntity(_tmpId,_tmpJsonContent,_tmpTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearCache() {
    val _sql: String = "DELETE FROM coastal_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE; there is no result row to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because the columns are only Int, String and Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
