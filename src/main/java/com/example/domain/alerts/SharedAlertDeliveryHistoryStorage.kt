/*
 * Keeps alert delivery history in one SharedPreferences string, one record per line, as
 * tab-separated id, epoch milliseconds and state name. read and write are both synchronized on the
 * instance. Each write replaces the whole stored string, so the stored list is always swapped as a
 * unit.
 */
package com.example.domain.alerts

import android.content.Context
import android.content.SharedPreferences
import java.time.Instant

class SharedAlertDeliveryHistoryStorage(
    context: Context,
    prefsName: String = "alerts_delivery_history_v1"
) : AlertDeliveryHistoryStorage {
    private val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    @Synchronized
    override fun read(): List<AlertDeliveryRecord> {
        val raw = try {
            prefs.getString(KEY_RECORDS, null)
        } catch (_: Exception) {
            return emptyList()
        }
        if (raw == null) return emptyList()
        if (raw.isBlank()) return emptyList()

        return raw.split("\n").mapNotNull { line ->
            if (line.isBlank()) return@mapNotNull null
            val parts = line.trim().split("\t")
            // Lines with fewer than two fields, a non-numeric or negative timestamp, or a blank id
            // are dropped; a missing or unknown third field reads as DELIVERED, so two-field lines
            // still load.
            if (parts.size < 2) return@mapNotNull null
            val id = parts[0].trim()
            val ts = parts[1].trim().toLongOrNull() ?: return@mapNotNull null
            val state = when (parts.getOrNull(2)?.trim()) {
                "RESERVED" -> AlertDeliveryState.RESERVED
                else -> AlertDeliveryState.DELIVERED
            }
            if (id.isBlank() || ts < 0L) return@mapNotNull null
            AlertDeliveryRecord(
                deduplicationId = id,
                deliveredAt = Instant.ofEpochMilli(ts),
                state = state
            )
        }
    }

    @Synchronized
    override fun write(records: List<AlertDeliveryRecord>): Boolean {
        val encoded = records.joinToString(separator = "\n") { record ->
            "${record.deduplicationId}\t${record.deliveredAt.toEpochMilli()}\t${record.state.name}"
        }
        return try {
            // commit writes synchronously and its boolean becomes the result.
            prefs.edit()
                .putString(KEY_RECORDS, encoded)
                .commit()
        } catch (_: Exception) {
            false
        }
    }

    private companion object {
        const val KEY_RECORDS = "records"
    }
}
