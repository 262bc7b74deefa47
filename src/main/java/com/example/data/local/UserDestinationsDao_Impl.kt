/*
 * Persists recent and favorite destinations in two tables with the same seven columns, one entity
 * type each. Inserts go through INSERT OR REPLACE adapters built in init, so saving a row whose
 * key is already present overwrites it. Reads return Flows from createFlow that re-run their query
 * whenever the named table changes. Writes suspend through performSuspending in a write
 * transaction, and every delete goes through the shared execute helper. Recents are read newest
 * first and capped at ten, while trimRecentDestinations is what removes old rows from the table.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION")
public class UserDestinationsDao_Impl(
  __db: RoomDatabase,
) : UserDestinationsDao {
  private val __db: RoomDatabase

  /**
   * REPLACE means a recent saved again with the same key overwrites the old row, so a newer
   * timestamp moves it to the front instead of adding a duplicate.
   */
  private val __insertAdapterOfRecentDestinationEntity: EntityInsertAdapter<RecentDestinationEntity>

  private val __insertAdapterOfFavoriteDestinationEntity: EntityInsertAdapter<FavoriteDestinationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfRecentDestinationEntity = object : EntityInsertAdapter<RecentDestinationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `recent_destinations` (`id`,`name`,`province`,`latitude`,`longitude`,`timestamp`,`elevation`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RecentDestinationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.province)
        statement.bindDouble(4, entity.latitude)
        statement.bindDouble(5, entity.longitude)
        statement.bindLong(6, entity.timestamp)
        // Elevation is optional; a null is stored as SQL NULL so readElevation can return null
        // again instead of a number.
        val _tmpElevation: Double? = entity.elevation
        if (_tmpElevation == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpElevation)
        }
      }
    }
    this.__insertAdapterOfFavoriteDestinationEntity = object : EntityInsertAdapter<FavoriteDestinationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorite_destinations` (`id`,`name`,`province`,`latitude`,`longitude`,`timestamp`,`elevation`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteDestinationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.province)
        statement.bindDouble(4, entity.latitude)
        statement.bindDouble(5, entity.longitude)
        statement.bindLong(6, entity.timestamp)
        val _tmpElevation: Double? = entity.elevation
        if (_tmpElevation == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpElevation)
        }
      }
    }
  }

  /**
   * Does not trim; the table keeps growing until trimRecentDestinations runs, though
   * getRecentDestinations only ever shows ten rows.
   */
  public override suspend fun insertRecent(recent: RecentDestinationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRecentDestinationEntity.insert(_connection, recent)
  }

  public override suspend fun insertFavorite(favorite: FavoriteDestinationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteDestinationEntity.insert(_connection, favorite)
  }

  public override fun getRecentDestinations(): Flow<List<RecentDestinationEntity>> {
    val _sql: String = "SELECT * FROM recent_destinations ORDER BY timestamp DESC LIMIT 10"
    // The Flow queries once when collected and again each time recent_destinations is written,
    // emitting at most ten rows ordered by timestamp, newest first.
    return createFlow(__db, false, arrayOf("recent_destinations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<RecentDestinationEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(RecentDestinationEntity(_stmt.getText(getColumnIndexOrThrow(_stmt, "id")),
              _stmt.getText(getColumnIndexOrThrow(_stmt, "name")),
              _stmt.getText(getColumnIndexOrThrow(_stmt, "province")),
              _stmt.getDouble(getColumnIndexOrThrow(_stmt, "latitude")),
              _stmt.getDouble(getColumnIndexOrThrow(_stmt, "longitude")),
              _stmt.getLong(getColumnIndexOrThrow(_stmt, "timestamp")),
              readElevation(_stmt)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getFavoriteDestinations(): Flow<List<FavoriteDestinationEntity>> {
    val _sql: String = "SELECT * FROM favorite_destinations ORDER BY timestamp DESC"
    // Unlike recents, favorites are returned without a row limit.
    return createFlow(__db, false, arrayOf("favorite_destinations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<FavoriteDestinationEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(FavoriteDestinationEntity(_stmt.getText(getColumnIndexOrThrow(_stmt, "id")),
              _stmt.getText(getColumnIndexOrThrow(_stmt, "name")),
              _stmt.getText(getColumnIndexOrThrow(_stmt, "province")),
              _stmt.getDouble(getColumnIndexOrThrow(_stmt, "latitude")),
              _stmt.getDouble(getColumnIndexOrThrow(_stmt, "longitude")),
              _stmt.getLong(getColumnIndexOrThrow(_stmt, "timestamp")),
              readElevation(_stmt)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun isFavorite(id: String): Flow<Boolean> {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM favorite_destinations WHERE id = ?)"
    // EXISTS yields a single row holding 0 or 1; if step() finds no row, the result is false.
    return createFlow(__db, false, arrayOf("favorite_destinations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        _stmt.step() && _stmt.getLong(0) != 0L
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * With 12 rows and maxItems 10, the subquery picks the 10 newest ids and the 2 oldest are
   * deleted. A maxItems of 0 empties the subquery and clears the table, and a negative value means
   * no limit in SQLite, so nothing is deleted. Rows tied on timestamp at the cutoff are kept or
   * dropped in no set order.
   */
  public override suspend fun trimRecentDestinations(maxItems: Int) {
    // Keeps the maxItems newest rows.
    val _sql: String = "DELETE FROM recent_destinations WHERE id NOT IN (SELECT id FROM recent_destinations ORDER BY timestamp DESC LIMIT ?)"
    return execute(_sql) { _stmt -> _stmt.bindLong(1, maxItems.toLong()) }
  }

  public override suspend fun deleteRecentById(id: String) {
    val _sql: String = "DELETE FROM recent_destinations WHERE id = ?"
    return execute(_sql) { _stmt -> _stmt.bindText(1, id) }
  }

  public override suspend fun clearRecents() {
    val _sql: String = "DELETE FROM recent_destinations"
    return execute(_sql) { }
  }

  public override suspend fun deleteFavoriteById(id: String) {
    val _sql: String = "DELETE FROM favorite_destinations WHERE id = ?"
    return execute(_sql) { _stmt -> _stmt.bindText(1, id) }
  }

  /**
   * Prepares, binds and steps one statement in a write transaction, closing it even when binding
   * or stepping throws; a placeholder the callback leaves unbound stays NULL.
   */
  private suspend fun execute(_sql: String, bind: (SQLiteStatement) -> Unit): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      bind(_stmt)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun readElevation(_stmt: SQLiteStatement): Double? {
    // The NULL check comes first because reading a NULL column as a double gives 0.0, which could
    // not be told apart from a real elevation of 0.
    val _index: Int = getColumnIndexOrThrow(_stmt, "elevation")
    return if (_stmt.isNull(_index)) null else _stmt.getDouble(_index)
  }

  public companion object {
    /**
     * Empty: the entities use only text, real and integer columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
