/*
 * Room entity for the coastal cache table, holding one JSON row with its save time.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "coastal_cache")
data class CoastalCacheEntity(
    @PrimaryKey val id: Int = 1, // Single-row cache
    val jsonContent: String,
    val timestamp: Long = System.currentTimeMillis()
)
