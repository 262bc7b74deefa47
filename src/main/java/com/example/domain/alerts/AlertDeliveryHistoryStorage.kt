package com.example.domain.alerts

/**
 * Implementations may throw; the repository treats read failures as an empty history.
 */
interface AlertDeliveryHistoryStorage {
    /**
     * Reads the delivery history.
     */
    fun read(): List<AlertDeliveryRecord>

    /**
     * Saves the delivery history.
     * Returns true if written successfully, false otherwise.
     */
    fun write(records: List<AlertDeliveryRecord>): Boolean
}
