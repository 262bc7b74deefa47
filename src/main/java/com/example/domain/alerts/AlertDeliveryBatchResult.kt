/*
 * Totals and per-item outcomes from delivering one batch of alerts.
 */
package com.example.domain.alerts

data class AlertDeliveryBatchResult(
    val totalCount: Int,
    val deliveredCount: Int,
    val skippedCount: Int,
    val failedCount: Int,
    val results: List<AlertDeliveryItemResult>,
)
