/*
 * Picks which normalized alerts to deliver now by running a chain of filters. Nothing passes
 * during quiet hours; otherwise alerts are checked for data state, then for user preferences, then
 * tide alerts must fall in a lead-time window, and finally ids already in the history are dropped.
 * Survivors keep their input order.
 */
package com.example.domain.alerts

import com.example.data.model.ContractDataState
import java.time.Instant

object AlertDeliveryRules {
    fun selectDeliveryCandidates(
        alerts: List<NormalizedAlertResult>,
        preferences: AlertPreferences,
        evaluationInstant: Instant,
        deliveredHistory: List<AlertDeliveryRecord>
    ): List<NormalizedAlertResult> {
        if (AlertQuietHoursRules.isInQuietHours(
                instant = evaluationInstant,
                timezoneId = preferences.timezoneId ?: "",
                enabled = preferences.quietHoursEnabled,
                startHHmm = preferences.quietHoursStart,
                endHHmm = preferences.quietHoursEnd
            )
        ) return emptyList()

        // Real data is always allowed; tide alerts may also come from cache
        val validStateAlerts = alerts.filterNot { alert ->
            alert.dataState != ContractDataState.REAL &&
                (alert.category != AlertCategory.HIGH_TIDE && alert.category != AlertCategory.LOW_TIDE ||
                    alert.dataState != ContractDataState.CACHE)
        }
        val eligibleAlerts = filterAlertsForDelivery(preferences, validStateAlerts)

        // Five minutes of slack past the lead window, so a tide event just beyond the configured
        // lead is still delivered.
        val toleranceMillis = 5L * 60L * 1000L
        val leadWindowMillis = preferences.tideLeadMinutes.toLong() * 60L * 1000L
        val nowMillis = evaluationInstant.toEpochMilli()
        
        val deadlineWindowFiltered = eligibleAlerts.filter { alert ->
            val isTide = alert.category == AlertCategory.HIGH_TIDE || alert.category == AlertCategory.LOW_TIDE
            if (!isTide) return@filter true
            
            // The tide event time is used when present, with validUntilUtc as the fallback. With
            // tideLeadMinutes 60 the limit is 65 minutes (3,900,000 ms): an event 30 minutes ahead
            // is kept, while one 70 minutes ahead or already past is dropped.
            val eventInstant = alert.evidence.tide?.eventInstantUtc ?: alert.validUntilUtc
            val delta = eventInstant - nowMillis
            delta > 0L && delta <= (leadWindowMillis + toleranceMillis)
        }

        // The state of each record is not checked, so RESERVED records also block re-delivery.
        val deliveredIds = deliveredHistory.map { it.deduplicationId }.toSet()

        // distinctBy keeps only the first alert for each id, so duplicates in one batch are sent
        // once.
        return deadlineWindowFiltered.filter { it.deduplicationId !in deliveredIds }
            .distinctBy { it.deduplicationId }
    }
}
