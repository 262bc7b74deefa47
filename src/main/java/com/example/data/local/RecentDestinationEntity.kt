/*
 * Room row for one recent destination, keyed by id; timestamp defaults to creation time in
 * milliseconds and sets recency order.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_destinations_recent")
data class RecentDestinationEntity(
    @PrimaryKey val id: String,
    val name: String,
    val province: String,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long = System.currentTimeMillis(),
    val elevation: Double? = null
)
