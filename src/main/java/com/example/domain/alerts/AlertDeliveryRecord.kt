/*
 * Records that an alert with a given deduplication id was delivered or reserved at an instant, and
 * rejects blank ids.
 */
package com.example.domain.alerts

import java.time.Instant

data class AlertDeliveryRecord(
    val deduplicationId: String,
    val deliveredAt: Instant,
    val state: AlertDeliveryState = AlertDeliveryState.DELIVERED
) {
    init {
        require(deduplicationId.isNotBlank()) { "deduplicationId cannot be blank" }
    }
}
