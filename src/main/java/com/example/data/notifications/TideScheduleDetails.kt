/*
 * Holds one computed tide alarm's timing and place, plus an identity tag built from them.
 */
package com.example.data.notifications

/**
 * Specific details for one calculated tide schedule alarm.
 */
data class TideScheduleDetails(
    val delayMs: Long,
    val eventUtc: Long,
    val eventType: String,
    val localDateTime: String,
    val portId: Int,
    val portName: String,
    val destinationId: String,
    val timezoneId: String,
    val leadMinutes: Int,
    val targetFireUtc: Long
) {
    /**
     * Excludes delayMs, so a recomputed delay for the same alarm keeps the same tag.
     */
    val stableIdentityTag: String
        get() = "tide_id:${eventType}_${portId}_${destinationId}_${eventUtc}_${targetFireUtc}_${leadMinutes}"
}
