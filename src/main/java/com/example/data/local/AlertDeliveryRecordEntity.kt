/*
 * Room row for one deduplication id. tryReserveSync writes deliveredAtEpochMs as 0 when it
 * reserves the id.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "alert_delivery_history")
data class AlertDeliveryRecordEntity(
    @PrimaryKey val deduplicationId: String,
    val state: String, // "RESERVED" or "DELIVERED"
    val reservedAtEpochMs: Long,
    val deliveredAtEpochMs: Long,
)
