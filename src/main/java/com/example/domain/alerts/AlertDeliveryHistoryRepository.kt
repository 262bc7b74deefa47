/*
 * Keeps an age-limited history of alert deliveries so that one deduplication id is not notified
 * twice within a cooldown. A caller reserves an id with reserveDelivery, then confirms it with
 * recordSuccessfulDelivery or frees it with releaseReservation. Reservations older than 15 minutes
 * lapse on their own. When storage is an AtomicAlertDeliveryHistoryStorage, reserve, release and
 * confirm hand off to its operations; otherwise each runs a read, normalizeAndPurge, modify and
 * write cycle. All public methods are @Synchronized, so these cycles do not interleave within one
 * instance.
 */
package com.example.domain.alerts

import java.time.Clock
import java.time.Duration
import java.time.Instant

class AlertDeliveryHistoryRepository(
    private val storage: AlertDeliveryHistoryStorage,
    private val maxAge: Duration = Duration.ofDays(7),
    private val cooldown: Duration = Duration.ofHours(6),
    private val clock: Clock = Clock.systemUTC()
) {

    init {
        // Zero or negative maxAge is rejected here. cooldown is not checked, but reserveDelivery
        // refuses a negative cooldownDuration.
        require(!maxAge.isNegative && !maxAge.isZero) { "maxAge must be positive" }
    }

    /**
     * Returns a list of records that are still valid.
     * When purging changed the list, the purged list is written back to storage.
     */
    @Synchronized
    fun getActiveRecords(): List<AlertDeliveryRecord> {
        val currentInstant = clock.instant()
        // A failed read counts as an empty history. An empty list normalizes to an empty list, so
        // that case never triggers a write.
        val rawRecords = try {
            storage.read()
        } catch (e: Exception) {
            emptyList()
        }

        val normalizedRecords = normalizeAndPurge(rawRecords, currentInstant)
        // The list is written back only when purging or merging duplicates changed its contents or
        // order.
        if (normalizedRecords != rawRecords) {
            try {
                storage.write(normalizedRecords)
            } catch (e: Exception) {}
        }
        return normalizedRecords
    }

    /**
     * Reserves a delivery attempt before notifications are actually issued.
     * Prevents duplicate notifications for the same deduplication id.
     */
    @Synchronized
    fun reserveDelivery(
        deduplicationId: String,
        reservedAt: Instant = clock.instant(),
        cooldownDuration: Duration = cooldown
    ): Boolean {
        if (deduplicationId.isBlank()) return false
        if (cooldownDuration.isNegative) return false

        // For example, with reservedAt 12:00 and a 6-hour cooldown, staleThreshold is 11:45 and
        // deliveredCutoff is 06:00. Any exception from tryReserve counts as not reserved.
        if (storage is AtomicAlertDeliveryHistoryStorage) {
            return try {
                val staleThreshold = reservedAt.minus(Duration.ofMinutes(15))
                val deliveredCutoff = reservedAt.minus(cooldownDuration)
                storage.tryReserve(deduplicationId, reservedAt, staleThreshold, deliveredCutoff)
            } catch (e: Exception) {
                false
            }
        }

        // Purging uses the clock, while the checks below use reservedAt, which the caller may set
        // to another instant.
        val currentInstant = clock.instant()
        // A failed read refuses the reservation, so the stored history is not overwritten.
        val rawRecords = try {
            storage.read()
        } catch (e: Exception) {
            return false
        }
        val records = normalizeAndPurge(rawRecords, currentInstant)

        // With reservedAt 12:00 and a 6-hour cooldown, a DELIVERED entry at 08:00 blocks the
        // reservation because 08:00 is at or after 06:00. A RESERVED entry at 11:50 blocks it
        // because 11:50 is at or after 11:45. Older entries fall through and are replaced.
        val existingEntry = records.firstOrNull { it.deduplicationId == deduplicationId }
        if (existingEntry != null) {
            if (existingEntry.state == AlertDeliveryState.DELIVERED) {
                if (existingEntry.deliveredAt >= reservedAt.minus(cooldownDuration)) return false
            } else if (existingEntry.state == AlertDeliveryState.RESERVED) {
                if (existingEntry.deliveredAt >= reservedAt.minus(Duration.ofMinutes(15))) return false
            }
        }

        val reservedRecord = AlertDeliveryRecord(
            deduplicationId = deduplicationId,
            deliveredAt = reservedAt,
            state = AlertDeliveryState.RESERVED
        )
        // Any earlier entry for the id is dropped. A false return or exception from write also
        // refuses the reservation.
        val updatedRecords = records.filterNot { it.deduplicationId == deduplicationId } + reservedRecord

        return try {
            storage.write(updatedRecords)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Releases a reservation if the notification delivery fails or is not performed.
     */
    @Synchronized
    fun releaseReservation(deduplicationId: String) {
        if (deduplicationId.isBlank()) return

        if (storage is AtomicAlertDeliveryHistoryStorage) {
            try {
                storage.releaseReservation(deduplicationId)
            } catch (e: Exception) {
            }
            return
        }

        val currentInstant = clock.instant()
        val rawRecords = try {
            storage.read()
        } catch (e: Exception) {
            emptyList()
        }

        // The lookup runs on the raw records. Only a RESERVED entry is removed, so a DELIVERED
        // record keeps its cooldown.
        val entry = rawRecords.firstOrNull { it.deduplicationId == deduplicationId }
        if (entry?.state == AlertDeliveryState.RESERVED) {
            val updatedRecords = normalizeAndPurge(
                records = rawRecords.filterNot { it.deduplicationId == deduplicationId },
                currentInstant = currentInstant
            )
            try {
                storage.write(updatedRecords)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Records a successful notification delivery.
     * Stored until [maxAge] elapses.
     */
    @Synchronized
    fun recordSuccessfulDelivery(
        deduplicationId: String,
        deliveredAt: Instant = clock.instant()
    ): AlertHistoryWriteResult {
        if (deduplicationId.isBlank()) return AlertHistoryWriteResult.Failed("deduplicationId cannot be blank")

        if (storage is AtomicAlertDeliveryHistoryStorage) {
            return try {
                val success = storage.markDelivered(deduplicationId, deliveredAt)
                if (success) AlertHistoryWriteResult.Stored
                else AlertHistoryWriteResult.Failed("No active reservation to confirm")
            } catch (e: Exception) {
                AlertHistoryWriteResult.Failed(e.message ?: "Failed to confirm delivery")
            }
        }

        val currentInstant = clock.instant()
        val rawRecords = try {
            storage.read()
        } catch (e: Exception) {
            return AlertHistoryWriteResult.Failed(e.message ?: "Failed to read history")
        }
        val normalizedCurrent = normalizeAndPurge(rawRecords, currentInstant).toMutableList()

        // This path does not need a prior reservation. A missing id is simply added as DELIVERED.
        val index = normalizedCurrent.indexOfFirst { it.deduplicationId == deduplicationId }
        if (index >= 0) {
            val existing = normalizedCurrent[index]
            // Update based on latest timestamp
            if (deliveredAt >= existing.deliveredAt) {
                normalizedCurrent[index] = AlertDeliveryRecord(deduplicationId, deliveredAt, AlertDeliveryState.DELIVERED)
            }
        } else {
            normalizedCurrent.add(AlertDeliveryRecord(deduplicationId, deliveredAt, AlertDeliveryState.DELIVERED))
        }

        // A deliveredAt older than maxAge is purged again here, yet the method can still report
        // Stored.
        val finalRecords = normalizeAndPurge(normalizedCurrent, currentInstant)
        return try {
            val success = storage.write(finalRecords)
            if (success) {
                AlertHistoryWriteResult.Stored
            } else {
                AlertHistoryWriteResult.Failed("Storage write returned false")
            }
        } catch (e: Exception) {
            AlertHistoryWriteResult.Failed(e.message ?: "Failed to write history record")
        }
    }

    @Synchronized
    fun purgeExpired(currentInstant: Instant = clock.instant()) {
        val records = try {
            storage.read()
        } catch (e: Exception) {
            // Nothing is written, so a failed read cannot erase the history.
            return
        }
        val purged = normalizeAndPurge(records, currentInstant)
        try {
            // The purged list is written even when nothing changed.
            storage.write(purged)
        } catch (e: Exception) {
        }
    }

    /**
     * Drops blank ids, RESERVED records older than 15 minutes and other records older than maxAge,
     * then keeps the latest record per id. With now at 12:00, a reservation at 11:40 is dropped.
     * On equal timestamps, maxBy keeps the first record. groupBy keeps ids in first-appearance
     * order, and each group holds at least one record, so maxBy never throws.
     */
    private fun normalizeAndPurge(
        records: List<AlertDeliveryRecord>,
        currentInstant: Instant
    ): List<AlertDeliveryRecord> {
        val cutoffTime = currentInstant.minus(maxAge)
        return records
            .filter { record ->
                if (record.deduplicationId.isBlank()) return@filter false
                if (record.state == AlertDeliveryState.RESERVED) {
                    // Stale reservations expire after 15 minutes
                    record.deliveredAt >= currentInstant.minus(Duration.ofMinutes(15))
                } else {
                    record.deliveredAt >= cutoffTime
                }
            }
            .groupBy { it.deduplicationId }
            .mapValues { (_, duplicates) ->
                duplicates.maxBy { it.deliveredAt }
            }
            .values
            .toList()
    }
}
