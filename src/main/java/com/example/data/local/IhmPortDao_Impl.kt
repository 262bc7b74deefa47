/*
 * Implements the port DAO on a RoomDatabase by running SQLite statements through
 * performSuspending. One insert adapter is built in the constructor and binds each entity's five
 * fields into an INSERT OR REPLACE statement, so a row with an existing id is overwritten. Reads
 * and deletes prepare their statement on the connection passed in, step it, and close it in a
 * finally block.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
public class IhmPortDao_Impl(
  __db: RoomDatabase,
) : IhmPortDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfIhmPortEntity: EntityInsertAdapter<IhmPortEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfIhmPortEntity = object : EntityInsertAdapter<IhmPortEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ihm_ports_cache` (`id`,`descripcion`,`nombre`,`lat`,`lon`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IhmPortEntity) {
        // The Int id is widened for bindLong, and getAllPorts narrows it back with toInt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.descripcion)
        statement.bindText(3, entity.nombre)
        statement.bindText(4, entity.lat)
        statement.bindText(5, entity.lon)
      }
    }
  }

  /**
   * The flags ask for a writable connection inside one transaction, so the whole list goes in
   * together. An empty list writes nothing.
   */
  public override suspend fun insertPorts(ports: List<IhmPortEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfIhmPortEntity.insert(_connection, ports)
  }

  public override suspend fun getAllPorts(): List<IhmPortEntity> {
    val _sql: String = "SELECT * FROM ihm_ports_cache"
    // Read-only and without a transaction, since it only selects.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once before the loop, and a missing column throws
        // here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _result: MutableList<IhmPortEntity> = mutableListOf()
        // step returns false once rows run out, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: IhmPortEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDescripcion: String
          _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpLat: String
          _tmpLat = _stmt.getText(_columnIndexOfLat)
          val _tmpLon: String
          _tmpLon = _stmt.getText(_columnIndexOfLon)
          _item = IhmPortEntity(_tmpId,_tmpDescripcion,_tmpNombre,_tmpLat,_tmpLon)
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPorts(): Unit {
    val _sql: String = "DELETE FROM ihm_ports_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE, because it returns no rows to iterate.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is an Int or a String, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
