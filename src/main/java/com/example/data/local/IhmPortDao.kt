/*
 * Room data access for the ihm_ports_cache table: a bulk insert that overwrites rows with the same
 * primary key, a full read and a full wipe, all as suspend calls.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface IhmPortDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPorts(ports: List<IhmPortEntity>)

    @Query("SELECT * FROM ihm_ports_cache")
    suspend fun getAllPorts(): List<IhmPortEntity>

    @Query("DELETE FROM ihm_ports_cache")
    suspend fun clearPorts()
}
