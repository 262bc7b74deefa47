package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cached IHM port record.
 */
@Entity(tableName = "ihm_ports_cache")
data class IhmPortEntity(
    @PrimaryKey val id: Int,
    val descripcion: String,
    val nombre: String,
    val lat: String,
    val lon: String
)
