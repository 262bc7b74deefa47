/*
 * Room data access for cached tide data. It keeps event rows in ihm_tide_events_cache and one
 * metadata row per station and yearMonth in ihm_month_cache_metadata. Events are read either by a
 * UTC timestamp range or by a local date string, and both queries sort by ascending timestamp.
 * saveTideMonthData writes the events and then the month record in one transaction.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface IhmTideDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvents(events: List<IhmTideEventEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMonthCache(record: IhmTideMonthCacheEntity)

    @Query("SELECT * FROM ihm_month_cache_metadata WHERE stationId = :stationId AND yearMonth = :yearMonth LIMIT 1")
    suspend fun getMonthCacheRecord(stationId: Int, yearMonth: String): IhmTideMonthCacheEntity?

    @Query("SELECT EXISTS (SELECT 1 FROM ihm_month_cache_metadata WHERE stationId = :stationId AND yearMonth = :yearMonth)")
    suspend fun isMonthCached(stationId: Int, yearMonth: String): Boolean

    /**
     * Both bounds are inclusive, so an event exactly at endRangeUtc is returned.
     */
    @Query("SELECT * FROM ihm_tide_events_cache WHERE stationId = :stationId AND timestamp >= :startRangeUtc AND timestamp <= :endRangeUtc ORDER BY timestamp ASC")
    suspend fun getEventsInRange(stationId: Int, startRangeUtc: Long, endRangeUtc: Long): List<IhmTideEventEntity>

    @Query("SELECT * FROM ihm_tide_events_cache WHERE stationId = :stationId AND fecha_local = :fechaLocal ORDER BY timestamp ASC")
    suspend fun getEventsForDay(stationId: Int, fechaLocal: String): List<IhmTideEventEntity>

    @Query("DELETE FROM ihm_tide_events_cache WHERE stationId = :stationId AND timestamp >= :startRangeUtc AND timestamp <= :endRangeUtc")
    suspend fun deleteEventsInRange(stationId: Int, startRangeUtc: Long, endRangeUtc: Long)

    @Transaction
    suspend fun saveTideMonthData(events: List<IhmTideEventEntity>, cache: IhmTideMonthCacheEntity) {
        // An empty list returns before any write, so no month record is stored and isMonthCached
        // stays false for that month.
        if (events.isEmpty()) return
        insertEvents(events)
        insertMonthCache(cache)
    }
}
