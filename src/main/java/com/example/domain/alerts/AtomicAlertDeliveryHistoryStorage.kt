package com.example.domain.alerts

import java.time.Instant

/**
 * Delivery history with separate reserve, release and mark-delivered steps per deduplication id.
 */
interface AtomicAlertDeliveryHistoryStorage : AlertDeliveryHistoryStorage {
    fun tryReserve(id: String, reservedAt: Instant, leaseUntil: Instant, staleBefore: Instant): Boolean
    fun releaseReservation(deduplicationId: String): Boolean
    fun markDelivered(id: String, deliveredAt: Instant): Boolean
}
