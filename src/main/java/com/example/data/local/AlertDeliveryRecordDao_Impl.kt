/*
 * Keeps one row per deduplicationId in alert_delivery_history and runs every call through Room's
 * performBlocking, which blocks the calling thread until the database work ends. Writes ask for a
 * transaction, and reads run read-only. A row moves from RESERVED to DELIVERED only through
 * markDeliveredSync. deleteReservationSync drops a row that is still RESERVED, and purgeOldSync
 * clears rows past a cutoff in either state. Every read maps rows back through readEntity.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION")
public class AlertDeliveryRecordDao_Impl(
  __db: RoomDatabase,
) : AlertDeliveryRecordDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insertOrUpdateSync call; its statement writes all four
   * columns.
   */
  private val __insertAdapterOfAlertDeliveryRecordEntity: EntityInsertAdapter<AlertDeliveryRecordEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAlertDeliveryRecordEntity = object : EntityInsertAdapter<AlertDeliveryRecordEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `alert_delivery_history` (`deduplicationId`,`state`,`reservedAtEpochMs`,`deliveredAtEpochMs`) VALUES (?,?,?,?)"

    /**
     * Indexes are 1-based and must follow the column order in createQuery. REPLACE deletes any row
     * with the same deduplicationId first.
     */
    protected override fun bind(statement: SQLiteStatement, entity: AlertDeliveryRecordEntity) {
        statement.bindText(1, entity.deduplicationId)
        statement.bindText(2, entity.state)
        statement.bindLong(3, entity.reservedAtEpochMs)
        statement.bindLong(4, entity.deliveredAtEpochMs)
    }
    }
  }

  /**
   * Runs the adapter insert in a write transaction; an existing row with the same deduplicationId
   * is replaced, state and timestamps included.
   */
  public override fun insertOrUpdateSync(record: AlertDeliveryRecordEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAlertDeliveryRecordEntity.insert(_connection, record)
  }

  /**
   * Runs the interface's default tryReserveSync inside one write transaction, so its reads and
   * writes share that transaction; the connection itself is not used here.
   */
  public override fun tryReserveSync(
    id: String,
    reservedAtEpochMs: Long,
    reservationExpiryEpochMs: Long,
    cooldownExpiryEpochMs: Long,
  ): Boolean = performBlocking(__db, false, true) { _ ->
    super.tryReserveSync(id, reservedAtEpochMs, reservationExpiryEpochMs, cooldownExpiryEpochMs)
  }

  public override fun getRecordSync(id: String): AlertDeliveryRecordEntity? {
    // Null when no row has this id.
    val _sql: String = "SELECT * FROM alert_delivery_history WHERE deduplicationId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        val _result: AlertDeliveryRecordEntity?
        if (_stmt.step()) {
          _result = readEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllRecordsSync(): List<AlertDeliveryRecordEntity> {
    // Newest deliveries first, capped at 50 rows; rows past the cap stay in the table but are not
    // returned.
    val _sql: String = "SELECT * FROM alert_delivery_history ORDER BY deliveredAtEpochMs DESC LIMIT 50"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<AlertDeliveryRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun markDeliveredSync(id: String, deliveredAtEpochMs: Long): Int {
    // Only a RESERVED row moves to DELIVERED, so the returned change count is 0 when the id is
    // missing or already delivered.
    val _sql: String = "UPDATE alert_delivery_history SET state = 'DELIVERED', deliveredAtEpochMs = ? WHERE deduplicationId = ? AND state = 'RESERVED'"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, deliveredAtEpochMs)
        _stmt.bindText(2, id)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteReservationSync(id: String): Int {
    // Releases a reservation without touching a delivered row; returns 0 when nothing RESERVED
    // matched.
    val _sql: String = "DELETE FROM alert_delivery_history WHERE deduplicationId = ? AND state = 'RESERVED'"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun purgeOldSync(thresholdMs: Long, abandonedThresholdMs: Long) {
    // Each state has its own strict cutoff. With thresholdMs 1000, a DELIVERED row at
    // deliveredAtEpochMs 999 is deleted and one at 1000 stays; RESERVED rows are compared by
    // reservedAtEpochMs against abandonedThresholdMs.
    val _sql: String = "DELETE FROM alert_delivery_history WHERE (state = 'DELIVERED' AND deliveredAtEpochMs < ?) OR (state = 'RESERVED' AND reservedAtEpochMs < ?)"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, thresholdMs)
        _stmt.bindLong(2, abandonedThresholdMs)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByIdSync(id: String) {
    // Removes the row whatever its state.
    val _sql: String = "DELETE FROM alert_delivery_history WHERE deduplicationId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Columns are looked up by name, so the column order of SELECT * does not matter; a missing
   * column throws.
   */
  private fun readEntity(_stmt: SQLiteStatement): AlertDeliveryRecordEntity = AlertDeliveryRecordEntity(
    _stmt.getText(getColumnIndexOrThrow(_stmt, "deduplicationId")),
    _stmt.getText(getColumnIndexOrThrow(_stmt, "state")),
    _stmt.getLong(getColumnIndexOrThrow(_stmt, "reservedAtEpochMs")),
    _stmt.getLong(getColumnIndexOrThrow(_stmt, "deliveredAtEpochMs")),
  )

  public companion object {
    // Empty: every column is plain text or integer, so no type converters are needed.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
