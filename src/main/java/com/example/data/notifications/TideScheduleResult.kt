package com.example.data.notifications

/**
 * Scheduled high and low tide details with their delays and event times.
 */
data class TideScheduleResult(
    val highTideDetails: TideScheduleDetails? = null,
    val lowTideDetails: TideScheduleDetails? = null,
    val highTideDelayMs: Long? = highTideDetails?.delayMs,
    val lowTideDelayMs: Long? = lowTideDetails?.delayMs,
    val highTideEventUtc: Long? = highTideDetails?.eventUtc,
    val lowTideEventUtc: Long? = lowTideDetails?.eventUtc
)
