package com.example.domain.alerts

/**
 * Result of delivering an individual alert.
 */
data class AlertDeliveryItemResult(
    val deduplicationId: String,
    val outcome: AlertDeliveryOutcome
)
