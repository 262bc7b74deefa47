package com.example.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * Representa un evento de marea (Pleamar/Bajamar) descargado desde IHM.
 */
@Entity(
    tableName = "ihm_tide_events",
    primaryKeys = ["stationId", "fechaLocal", "timestampUtc", "tipo"],
    indices = [Index(value = ["stationId", "timestampUtc"])]
)
/**
 * The four-column key lets a station hold several events per day. Inserting an event with the same
 * key replaces the earlier row.
 */
data class IhmTideEventEntity(
    val stationId: Int,          // e.g. 4 for Ajuy
    val fechaLocal: String,      // yyyy-MM-dd
    val timestampUtc: Long,      // e.g. 1773022680L
    val tipo: String,            // pleamar o bajamar
    val altura: Double,          // altura de la marea
    val fuente: String
)
