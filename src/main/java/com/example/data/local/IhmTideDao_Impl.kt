/*
 * Stores and reads tide events and per-month cache records in two Room tables, and is built around
 * one RoomDatabase. Each insert goes through its own EntityInsertAdapter using INSERT OR REPLACE,
 * so re-saving a row with an existing primary key overwrites it instead of failing. Reads call
 * performSuspending with the read-only flag set and no transaction. Writes call it as writable and
 * inside a transaction. saveTideMonthData runs the interface's own body inside one transaction, so
 * whatever it writes is committed together.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNREACHABLE_CODE")
public class IhmTideDao_Impl(
  __db: RoomDatabase,
) : IhmTideDao {
  private val __db: RoomDatabase

  /**
   * Keyed by (stationId, yearMonth), so caching the same station and month again replaces the
   * earlier record, including its cachedAt.
   */
  private val __insertAdapterOfIhmTideMonthCacheEntity: EntityInsertAdapter<IhmTideMonthCacheEntity>

  /**
   * Keyed by (stationId, fechaLocal, timestampUtc, tipo); a downloaded event that matches all four
   * replaces the stored row, so reloading a month does not create duplicates.
   */
  private val __insertAdapterOfIhmTideEventEntity: EntityInsertAdapter<IhmTideEventEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfIhmTideMonthCacheEntity = object : EntityInsertAdapter<IhmTideMonthCacheEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ihm_tide_month_cache` (`stationId`,`yearMonth`,`cachedAt`,`puertoName`,`fuente`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IhmTideMonthCacheEntity) {
        // Placeholders are 1-based and follow the column list in createQuery; reordering either
        // side without the other would put values in the wrong columns. The Int station id is
        // widened to Long for binding.
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindText(2, entity.yearMonth)
        statement.bindLong(3, entity.cachedAt)
        statement.bindText(4, entity.puertoName)
        statement.bindText(5, entity.fuente)
      }
    }
    this.__insertAdapterOfIhmTideEventEntity = object : EntityInsertAdapter<IhmTideEventEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ihm_tide_events` (`stationId`,`fechaLocal`,`timestampUtc`,`tipo`,`altura`,`fuente`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IhmTideEventEntity) {
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindText(2, entity.fechaLocal)
        statement.bindLong(3, entity.timestampUtc)
        statement.bindText(4, entity.tipo)
        // altura is the only REAL column; every other non-text field is bound as a long.
        statement.bindDouble(5, entity.altura)
        statement.bindText(6, entity.fuente)
      }
    }
  }

  /**
   * The flags passed are read-only false and transaction true, so the single insert commits or
   * rolls back on its own.
   */
  public override suspend fun insertMonthCache(record: IhmTideMonthCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfIhmTideMonthCacheEntity.insert(_connection, record)
  }

  /**
   * The whole list is written inside one transaction, so a failure on any element leaves none of
   * them stored. An empty list writes nothing.
   */
  public override suspend fun insertEvents(events: List<IhmTideEventEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfIhmTideEventEntity.insert(_connection, events)
  }

  /**
   * Wraps the interface's implementation in a single transaction, so the events and the cache
   * record it saves are committed together, and an exception rolls all of them back.
   */
  public override suspend fun saveTideMonthData(events: List<IhmTideEventEntity>, cache: IhmTideMonthCacheEntity): Unit = performInTransactionSuspending(__db) {
    super@IhmTideDao_Impl.saveTideMonthData(events, cache)
  }

  public override suspend fun isMonthCached(
    stationId: Int,
    yearMonth: String,
  ): Boolean {
    // EXISTS always yields exactly one row holding 0 or 1, whether or not a match exists.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM ihm_tide_month_cache WHERE stationId = ? AND yearMonth = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stationId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonth)
        val _result: Boolean
        // The false branch only guards against getting no row; with EXISTS the query always
        // returns one.
        if (_stmt.step()) {
          val _tmp: Int
          // Any nonzero value counts as cached; for example, 1 becomes true and 0 becomes false.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMonthCacheRecord(stationId: Int, yearMonth: String): IhmTideMonthCacheEntity? {
    // The primary key already allows at most one match; LIMIT 1 just stops the scan early.
    val _sql: String = "SELECT * FROM ihm_tide_month_cache WHERE stationId = ? AND yearMonth = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stationId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonth)
        // Column positions are looked up by name because SELECT * follows the table's column
        // order. A missing column throws instead of reading the wrong field.
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfYearMonth: Int = getColumnIndexOrThrow(_stmt, "yearMonth")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _columnIndexOfPuertoName: Int = getColumnIndexOrThrow(_stmt, "puertoName")
        val _columnIndexOfFuente: Int = getColumnIndexOrThrow(_stmt, "fuente")
        val _result: IhmTideMonthCacheEntity?
        if (_stmt.step()) {
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpYearMonth: String
          _tmpYearMonth = _stmt.getText(_columnIndexOfYearMonth)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpPuertoName: String
          _tmpPuertoName = _stmt.getText(_columnIndexOfPuertoName)
          val _tmpFuente: String
          _tmpFuente = _stmt.getText(_columnIndexOfFuente)
          _result = IhmTideMonthCacheEntity(_tmpStationId,_tmpYearMonth,_tmpCachedAt,_tmpPuertoName,_tmpFuente)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEventsForDay(stationId: Int, fechaLocal: String): List<IhmTideEventEntity> {
    // fechaLocal must match the stored text exactly, for example "2026-03-09" in the yyyy-MM-dd
    // form. Rows come back in time order, and a day with no events yields an empty list.
    val _sql: String = "SELECT * FROM ihm_tide_events WHERE stationId = ? AND fechaLocal = ? ORDER BY timestampUtc ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stationId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, fechaLocal)
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfFechaLocal: Int = getColumnIndexOrThrow(_stmt, "fechaLocal")
        val _columnIndexOfTimestampUtc: Int = getColumnIndexOrThrow(_stmt, "timestampUtc")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfAltura: Int = getColumnIndexOrThrow(_stmt, "altura")
        val _columnIndexOfFuente: Int = getColumnIndexOrThrow(_stmt, "fuente")
        val _result: MutableList<IhmTideEventEntity> = mutableListOf()
        // Each step moves to the next row; a row becomes one entity, read through the column
        // indexes resolved before the loop.
        while (_stmt.step()) {
          val _item: IhmTideEventEntity
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpFechaLocal: String
          _tmpFechaLocal = _stmt.getText(_columnIndexOfFechaLocal)
          val _tmpTimestampUtc: Long
          _tmpTimestampUtc = _stmt.getLong(_columnIndexOfTimestampUtc)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpAltura: Double
          _tmpAltura = _stmt.getDouble(_columnIndexOfAltura)
          val _tmpFuente: String
          _tmpFuente = _stmt.getText(_columnIndexOfFuente)
          _item = IhmTideEventEntity(_tmpStationId,_tmpFechaLocal,_tmpTimestampUtc,_tmpTipo,_tmpAltura,_tmpFuente)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEventsInRange(
    stationId: Int,
    startRangeUtc: Long,
    endRangeUtc: Long,
  ): List<IhmTideEventEntity> {
    // BETWEEN includes both ends; with start 100 and end 200, events at 100 and at 200 are both
    // returned. If start is greater than end, no rows match.
    val _sql: String = "SELECT * FROM ihm_tide_events WHERE stationId = ? AND timestampUtc BETWEEN ? AND ? ORDER BY timestampUtc ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stationId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, startRangeUtc)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endRangeUtc)
        // Same column mapping as getEventsForDay; only the filter differs, using a time window
        // instead of a local date.
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfFechaLocal: Int = getColumnIndexOrThrow(_stmt, "fechaLocal")
        val _columnIndexOfTimestampUtc: Int = getColumnIndexOrThrow(_stmt, "timestampUtc")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfAltura: Int = getColumnIndexOrThrow(_stmt, "altura")
        val _columnIndexOfFuente: Int = getColumnIndexOrThrow(_stmt, "fuente")
        val _result: MutableList<IhmTideEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: IhmTideEventEntity
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpFechaLocal: String
          _tmpFechaLocal = _stmt.getText(_columnIndexOfFechaLocal)
          val _tmpTimestampUtc: Long
          _tmpTimestampUtc = _stmt.getLong(_columnIndexOfTimestampUtc)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpAltura: Double
          _tmpAltura = _stmt.getDouble(_columnIndexOfAltura)
          val _tmpFuente: String
          _tmpFuente = _stmt.getText(_columnIndexOfFuente)
          _item = IhmTideEventEntity(_tmpStationId,_tmpFechaLocal,_tmpTimestampUtc,_tmpTipo,_tmpAltura,_tmpFuente)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same station and inclusive time bounds as getEventsInRange, so the same arguments
   * delete exactly the rows that method would return.
   */
  public override suspend fun deleteEventsInRange(
    stationId: Int,
    startRangeUtc: Long,
    endRangeUtc: Long,
  ) {
    val _sql: String = "DELETE FROM ihm_tide_events WHERE stationId = ? AND timestampUtc BETWEEN ? AND ?"
    // Runs as a writable transaction; if binding or stepping throws, the delete is rolled back.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stationId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, startRangeUtc)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endRangeUtc)
        // One step runs the DELETE; the number of removed rows is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to Int, Long, Double or String, so no
     * type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
