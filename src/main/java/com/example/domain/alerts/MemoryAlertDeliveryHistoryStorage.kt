/*
 * Keeps alert delivery records in memory; synchronized reads and writes exchange copies, never the
 * stored list.
 */
package com.example.domain.alerts

class MemoryAlertDeliveryHistoryStorage(
    initialRecords: List<AlertDeliveryRecord> = emptyList()
) : AlertDeliveryHistoryStorage {

    private var data: List<AlertDeliveryRecord> = initialRecords.toList()

    @Synchronized
    override fun read(): List<AlertDeliveryRecord> = data.toList()

    @Synchronized
    override fun write(records: List<AlertDeliveryRecord>): Boolean {
        data = records.toList()
        // Writing cannot fail here, so it always reports success.
        return true
    }
}
