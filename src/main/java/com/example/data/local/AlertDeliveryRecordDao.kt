/*
 * Tracks one row per deduplication id. tryReserveSync claims an id as RESERVED, markDeliveredSync
 * turns that reservation into DELIVERED with a time, and deleteReservationSync drops a reservation
 * that was not completed. purgeOldSync clears delivered rows and stale reservations, each against
 * its own cutoff.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface AlertDeliveryRecordDao {
    @Query("SELECT * FROM alert_delivery_history WHERE deduplicationId = :id LIMIT 1")
    fun getRecordSync(id: String): AlertDeliveryRecordEntity?

    @Transaction
    fun tryReserveSync(
        id: String,
        reservedAtEpochMs: Long,
        reservationExpiryEpochMs: Long,
        cooldownExpiryEpochMs: Long,
    ): Boolean {
        // The read and the upsert run in one Room transaction, so the check and the claim are
        // applied together.
        val existing = getRecordSync(id)
        val blocked =
            when {
                existing == null -> false
                // A reservation newer than the cutoff is live and blocks. With cutoff 1000,
                // reservedAt 1500 blocks, while 900 is treated as abandoned and overwritten.
                existing.state == "RESERVED" ->
                    existing.reservedAtEpochMs > reservationExpiryEpochMs
                existing.state == "DELIVERED" ->
                    existing.deliveredAtEpochMs > cooldownExpiryEpochMs
                else -> false
            }
        if (blocked) return false

        // REPLACE overwrites any older row for the id, resetting deliveredAtEpochMs to 0.
        insertOrUpdateSync(
            AlertDeliveryRecordEntity(
                deduplicationId = id,
                state = "RESERVED",
                reservedAtEpochMs = reservedAtEpochMs,
                deliveredAtEpochMs = 0L,
            ),
        )
        return true
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateSync(record: AlertDeliveryRecordEntity)

    @Query(
        """
        UPDATE alert_delivery_history
        SET state = 'DELIVERED', deliveredAtEpochMs = :deliveredAtEpochMs
        WHERE deduplicationId = :id AND state = 'RESERVED'
    """,
    )
    /**
     * Returns 0 when no RESERVED row exists for the id, including when the row is already
     * DELIVERED.
     */
    fun markDeliveredSync(
        id: String,
        deliveredAtEpochMs: Long,
    ): Int

    @Query("DELETE FROM alert_delivery_history WHERE deduplicationId = :id AND state = 'RESERVED'")
    fun deleteReservationSync(id: String): Int

    @Query(
        """
        DELETE FROM alert_delivery_history
        WHERE (state = 'DELIVERED' AND deliveredAtEpochMs < :thresholdMs)
           OR (state = 'RESERVED' AND reservedAtEpochMs < :abandonedThresholdMs)
    """,
    )
    fun purgeOldSync(
        thresholdMs: Long,
        abandonedThresholdMs: Long,
    )

    @Query("DELETE FROM alert_delivery_history WHERE deduplicationId = :id")
    fun deleteByIdSync(id: String)

    /**
     * Reserved rows hold deliveredAtEpochMs 0, so they sort last.
     */
    @Query("SELECT * FROM alert_delivery_history ORDER BY deliveredAtEpochMs DESC LIMIT 50")
    fun getAllRecordsSync(): List<AlertDeliveryRecordEntity>
}
