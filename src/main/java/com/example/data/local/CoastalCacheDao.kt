/*
 * Room access to a single-row coastal cache: a write that replaces, a read of row 1, and a delete
 * of all rows.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CoastalCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCache(cache: CoastalCacheEntity)

    /**
     * Returns null when no row with id 1 exists.
     */
    @Query("SELECT * FROM coastal_cache WHERE id = 1 LIMIT 1")
    suspend fun getCache(): CoastalCacheEntity?

    @Query("DELETE FROM coastal_cache")
    suspend fun clearCache()
}
