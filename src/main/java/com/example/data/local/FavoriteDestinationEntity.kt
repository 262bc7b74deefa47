/*
 * Holds one favorite destination row, keyed by id, whose timestamp defaults to creation time in
 * epoch milliseconds and whose elevation may be null.
 */
package com.example.data.local

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Changing these fields' types or nullability makes them differ from the favorite_destinations
 * columns that schema validation expects.
 */
@Entity(tableName = "favorite_destinations")
@Keep
data class FavoriteDestinationEntity(
    @PrimaryKey val id: String,
    val name: String,
    val province: String,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long = System.currentTimeMillis(),
    val elevation: Double? = null
)
