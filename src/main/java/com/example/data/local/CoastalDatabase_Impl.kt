package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class CoastalDatabase_Impl : CoastalDatabase() {
  private val _coastalCacheDao: Lazy<CoastalCacheDao> = lazy {
    CoastalCacheDao_Impl(this)
  }

  private val _ihmPortDao: Lazy<IhmPortDao> = lazy {
    IhmPortDao_Impl(this)
  }

  private val _ihmTideDao: Lazy<IhmTideDao> = lazy {
    IhmTideDao_Impl(this)
  }

  private val _userDestinationsDao: Lazy<UserDestinationsDao> = lazy {
    UserDestinationsDao_Impl(this)
  }

  private val _alertDeliveryRecordDao: Lazy<AlertDeliveryRecordDao> = lazy {
    AlertDeliveryRecordDao_Impl(this)
  }


  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7,
        "5d0c1a4e8f2b7a9c3e6d1f0b4a8c2e7d", "aa4b29f101b00ced3bbc1a809f3d1bbb") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `coastal_cache` (`id` INTEGER NOT NULL, `jsonContent` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ihm_ports_cache` (`id` INTEGER NOT NULL, `descripcion` TEXT NOT NULL, `nombre` TEXT NOT NULL, `lat` TEXT NOT NULL, `lon` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ihm_tide_events` (`stationId` INTEGER NOT NULL, `fechaLocal` TEXT NOT NULL, `timestampUtc` INTEGER NOT NULL, `tipo` TEXT NOT NULL, `altura` REAL NOT NULL, `fuente` TEXT NOT NULL, PRIMARY KEY(`stationId`, `timestampUtc`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ihm_tide_month_cache` (`stationId` INTEGER NOT NULL, `yearMonth` TEXT NOT NULL, `cachedAt` INTEGER NOT NULL, `puertoName` TEXT NOT NULL, `fuente` TEXT NOT NULL, PRIMARY KEY(`stationId`, `yearMonth`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_destinations` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `province` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `elevation` REAL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_destinations` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `province` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `elevation` REAL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `alert_delivery_history` (`deduplicationId` TEXT NOT NULL, `state` TEXT NOT NULL, `reservedAtEpochMs` INTEGER NOT NULL, `deliveredAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`deduplicationId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d0c1a4e8f2b7a9c3e6d1f0b4a8c2e7d')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `coastal_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `ihm_ports_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `ihm_tide_events`")
        connection.execSQL("DROP TABLE IF EXISTS `ihm_tide_month_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `recent_destinations`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_destinations`")
        connection.execSQL("DROP TABLE IF EXISTS `alert_delivery_history`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCoastalCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCoastalCache.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoastalCache.put("jsonContent", TableInfo.Column("jsonContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoastalCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCoastalCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCoastalCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCoastalCache: TableInfo = TableInfo("coastal_cache", _columnsCoastalCache, _foreignKeysCoastalCache, _indicesCoastalCache)
        val _existingCoastalCache: TableInfo = TableInfo.read(connection, "coastal_cache")
        if (!_infoCoastalCache.equals(_existingCoastalCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |coastal_cache(com.example.data.local.CoastalCacheEntity).
              | Expected:
              |""".trimMargin() + _infoCoastalCache + """

              | Found:
              |""".trimMargin() + _existingCoastalCache)
        }
        val _columnsIhmPortsCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIhmPortsCache.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmPortsCache.put("descripcion", TableInfo.Column("descripcion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmPortsCache.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmPortsCache.put("lat", TableInfo.Column("lat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmPortsCache.put("lon", TableInfo.Column("lon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIhmPortsCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIhmPortsCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIhmPortsCache: TableInfo = TableInfo("ihm_ports_cache", _columnsIhmPortsCache, _foreignKeysIhmPortsCache, _indicesIhmPortsCache)
        val _existingIhmPortsCache: TableInfo = TableInfo.read(connection, "ihm_ports_cache")
        if (!_infoIhmPortsCache.equals(_existingIhmPortsCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |ihm_ports_cache(com.example.data.local.IhmPortEntity).
              | Expected:
              |""".trimMargin() + _infoIhmPortsCache + """

              | Found:
              |""".trimMargin() + _existingIhmPortsCache)
        }
        val _columnsIhmTideEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIhmTideEvents.put("stationId", TableInfo.Column("stationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideEvents.put("fechaLocal", TableInfo.Column("fechaLocal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideEvents.put("timestampUtc", TableInfo.Column("timestampUtc", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideEvents.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideEvents.put("altura", TableInfo.Column("altura", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideEvents.put("fuente", TableInfo.Column("fuente", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIhmTideEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIhmTideEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIhmTideEvents: TableInfo = TableInfo("ihm_tide_events", _columnsIhmTideEvents, _foreignKeysIhmTideEvents, _indicesIhmTideEvents)
        val _existingIhmTideEvents: TableInfo = TableInfo.read(connection, "ihm_tide_events")
        if (!_infoIhmTideEvents.equals(_existingIhmTideEvents)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |ihm_tide_events(com.example.data.local.IhmTideEventEntity).
              | Expected:
              |""".trimMargin() + _infoIhmTideEvents + """

              | Found:
              |""".trimMargin() + _existingIhmTideEvents)
        }
        val _columnsIhmTideMonthCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIhmTideMonthCache.put("stationId", TableInfo.Column("stationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideMonthCache.put("yearMonth", TableInfo.Column("yearMonth", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideMonthCache.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideMonthCache.put("puertoName", TableInfo.Column("puertoName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIhmTideMonthCache.put("fuente", TableInfo.Column("fuente", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIhmTideMonthCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIhmTideMonthCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIhmTideMonthCache: TableInfo = TableInfo("ihm_tide_month_cache", _columnsIhmTideMonthCache, _foreignKeysIhmTideMonthCache, _indicesIhmTideMonthCache)
        val _existingIhmTideMonthCache: TableInfo = TableInfo.read(connection, "ihm_tide_month_cache")
        if (!_infoIhmTideMonthCache.equals(_existingIhmTideMonthCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |ihm_tide_month_cache(com.example.data.local.IhmTideMonthCacheEntity).
              | Expected:
              |""".trimMargin() + _infoIhmTideMonthCache + """

              | Found:
              |""".trimMargin() + _existingIhmTideMonthCache)
        }
        val _columnsRecentDestinations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRecentDestinations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentDestinations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentDestinations.put("province", TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentDestinations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentDestinations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentDestinations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentDestinations.put("elevation", TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecentDestinations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecentDestinations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecentDestinations: TableInfo = TableInfo("recent_destinations", _columnsRecentDestinations, _foreignKeysRecentDestinations, _indicesRecentDestinations)
        val _existingRecentDestinations: TableInfo = TableInfo.read(connection, "recent_destinations")
        if (!_infoRecentDestinations.equals(_existingRecentDestinations)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |recent_destinations(com.example.data.local.RecentDestinationEntity).
              | Expected:
              |""".trimMargin() + _infoRecentDestinations + """

              | Found:
              |""".trimMargin() + _existingRecentDestinations)
        }
        val _columnsFavoriteDestinations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteDestinations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDestinations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDestinations.put("province", TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDestinations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDestinations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDestinations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDestinations.put("elevation", TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteDestinations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteDestinations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteDestinations: TableInfo = TableInfo("favorite_destinations", _columnsFavoriteDestinations, _foreignKeysFavoriteDestinations, _indicesFavoriteDestinations)
        val _existingFavoriteDestinations: TableInfo = TableInfo.read(connection, "favorite_destinations")
        if (!_infoFavoriteDestinations.equals(_existingFavoriteDestinations)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_destinations(com.example.data.local.FavoriteDestinationEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteDestinations + """

              | Found:
              |""".trimMargin() + _existingFavoriteDestinations)
        }
        val _columnsAlertDeliveryHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAlertDeliveryHistory.put("deduplicationId", TableInfo.Column("deduplicationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlertDeliveryHistory.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlertDeliveryHistory.put("reservedAtEpochMs", TableInfo.Column("reservedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlertDeliveryHistory.put("deliveredAtEpochMs", TableInfo.Column("deliveredAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAlertDeliveryHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAlertDeliveryHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAlertDeliveryHistory: TableInfo = TableInfo("alert_delivery_history", _columnsAlertDeliveryHistory, _foreignKeysAlertDeliveryHistory, _indicesAlertDeliveryHistory)
        val _existingAlertDeliveryHistory: TableInfo = TableInfo.read(connection, "alert_delivery_history")
        if (!_infoAlertDeliveryHistory.equals(_existingAlertDeliveryHistory)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |alert_delivery_history(com.example.data.local.AlertDeliveryRecordEntity).
              | Expected:
              |""".trimMargin() + _infoAlertDeliveryHistory + """

              | Found:
              |""".trimMargin() + _existingAlertDeliveryHistory)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "coastal_cache", "ihm_ports_cache", "ihm_tide_events", "ihm_tide_month_cache", "recent_destinations", "favorite_destinations", "alert_delivery_history")
  }

  public override fun clearAllTables() {
    super.performClear(false, "coastal_cache", "ihm_ports_cache", "ihm_tide_events", "ihm_tide_month_cache", "recent_destinations", "favorite_destinations", "alert_delivery_history")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CoastalCacheDao::class, CoastalCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(IhmPortDao::class, IhmPortDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(IhmTideDao::class, IhmTideDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDestinationsDao::class, UserDestinationsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AlertDeliveryRecordDao::class, AlertDeliveryRecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun coastalCacheDao(): CoastalCacheDao = _coastalCacheDao.value

  public override fun ihmPortDao(): IhmPortDao = _ihmPortDao.value

  public override fun ihmTideDao(): IhmTideDao = _ihmTideDao.value

  public override fun userDestinationsDao(): UserDestinationsDao = _userDestinationsDao.value

  public override fun alertDeliveryRecordDao(): AlertDeliveryRecordDao = _alertDeliveryRecordDao.value
}
