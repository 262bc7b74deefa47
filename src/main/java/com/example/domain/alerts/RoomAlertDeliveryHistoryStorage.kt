/*
 * Persists alert delivery records through a Room DAO, mapping each entity's state string and
 * epoch-millisecond columns onto the domain record. read loads every row, and write brings the
 * table in line with a full list of records. tryReserve, releaseReservation and markDelivered act
 * on a single deduplication id and derive their success from the DAO result.
 */
package com.example.domain.alerts

import com.example.data.local.AlertDeliveryRecordDao
import com.example.data.local.AlertDeliveryRecordEntity
import java.time.Instant

/**
 * Room-backed store for alert delivery history/reservations.
 *
 * read and write translate Room rows to/from the shared domain types and fall back to
 * defaults (empty list / false) rather than throwing.
 */
class RoomAlertDeliveryHistoryStorage(
    private val dao: AlertDeliveryRecordDao
) : AtomicAlertDeliveryHistoryStorage {

    override fun read(): List<AlertDeliveryRecord> {
        return try {
            // For RESERVED rows the domain timestamp comes from the reservation column, otherwise
            // from the delivery column; any state string other than RESERVED becomes DELIVERED.
            dao.getAllRecordsSync().map { entity ->
                AlertDeliveryRecord(
                    deduplicationId = entity.deduplicationId,
                    deliveredAt = Instant.ofEpochMilli(
                        if (entity.state == "RESERVED") entity.reservedAtEpochMs else entity.deliveredAtEpochMs
                    ),
                    state = if (entity.state == "RESERVED") AlertDeliveryState.RESERVED else AlertDeliveryState.DELIVERED
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    override fun write(records: List<AlertDeliveryRecord>): Boolean {
        return try {
            val currentEntities = dao.getAllRecordsSync()
            // Ids stored now but missing from records are deleted in the loop below, so ids left
            // out of the list do not survive a successful write.
            val currentIds = currentEntities.associateBy { it.deduplicationId }.keys
            val nextIds = records.map { it.deduplicationId }.toSet()

            // Delete removed
            for (id in currentIds) {
                if (!nextIds.contains(id)) {
                    dao.deleteByIdSync(id)
                }
            }

            // Insert or update every record
            for (record in records) {
                // Both timestamp columns receive deliveredAt, so read returns the same instant
                // whichever state a record has.
                val entity = AlertDeliveryRecordEntity(
                    deduplicationId = record.deduplicationId,
                    state = record.state.name,
                    reservedAtEpochMs = record.deliveredAt.toEpochMilli(),
                    deliveredAtEpochMs = record.deliveredAt.toEpochMilli()
                )
                dao.insertOrUpdateSync(entity)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun tryReserve(
        deduplicationId: String,
        reservedAt: Instant,
        reservationExpiry: Instant,
        cooldownExpiry: Instant
    ): Boolean {
        // Unlike read and write, DAO exceptions propagate here. reservationExpiry maps to
        // reservationExpiryEpochMs and cooldownExpiry to cooldownExpiryEpochMs.
        return dao.tryReserveSync(
            id = deduplicationId,
            reservedAtEpochMs = reservedAt.toEpochMilli(),
            reservationExpiryEpochMs = reservationExpiry.toEpochMilli(),
            cooldownExpiryEpochMs = cooldownExpiry.toEpochMilli()
        )
    }

    override fun releaseReservation(deduplicationId: String): Boolean {
        // Returns true only when the DAO reports at least one deleted row.
        return dao.deleteReservationSync(deduplicationId) > 0
    }

    override fun markDelivered(deduplicationId: String, deliveredAt: Instant): Boolean {
        // Likewise true only when the DAO reports at least one updated row.
        return dao.markDeliveredSync(
            id = deduplicationId,
            deliveredAtEpochMs = deliveredAt.toEpochMilli()
        ) > 0
    }
}
