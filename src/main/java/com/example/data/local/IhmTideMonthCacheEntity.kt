package com.example.data.local

import androidx.room.Entity

/**
 * Almacena el estado y metadatos de caché de meses ya descargados.
 */
@Entity(tableName = "ihm_tide_month_cache", primaryKeys = ["stationId", "yearMonth"])
data class IhmTideMonthCacheEntity(
    val stationId: Int,          // e.g. 4
    val yearMonth: String,  // yyyy-MM (e.g. 2026-03)
    val cachedAt: Long,          // Unix timestamp de caché
    val puertoName: String,      // "Ajuy"
    val fuente: String
)
