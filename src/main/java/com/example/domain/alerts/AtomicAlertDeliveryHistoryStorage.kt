/*
 * Extends delivery history storage with reserve, release and mark-delivered steps keyed by
 * deduplication id, each returning success as a Boolean.
 */
package com.example.domain.alerts

import java.time.Instant

interface AtomicAlertDeliveryHistoryStorage : AlertDeliveryHistoryStorage {
    fun tryReserve(deduplicationId: String, reservedAt: Instant, reservationExpiry: Instant, cooldownExpiry: Instant): Boolean
    fun releaseReservation(deduplicationId: String): Boolean
    fun markDelivered(deduplicationId: String, deliveredAt: Instant): Boolean
}
