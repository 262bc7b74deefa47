@file:JvmName("AlertWorkSchedulerKt")

package com.example.data.notifications

import com.example.domain.alerts.AlertPreferences

/**
 * C1 Work configuration.
 */
const val ALERT_PERIODIC_WORK_NAME = "automatic-alert-delivery-v1"
/**
 * Periodic interval. WorkManager clamps periodic work below 15 minutes.
 */
const val ALERT_REPEAT_INTERVAL_MINUTES = 30L
const val ALERT_BACKOFF_MINUTES = 10L

/**
 * Diagnostic work configuration.
 */
const val ALERT_DIAGNOSTIC_WORK_NAME = "diagnostic-alert-delivery-v1"

/**
 * Tide check configurations.
 */
const val ALERT_TIDE_HIGH_WORK_NAME = "tide-alert-high-v1"
/**
 * Works are looked up by these names. Renaming one leaves work enqueued under the old name
 * uncancelled.
 */
const val ALERT_TIDE_LOW_WORK_NAME = "tide-alert-low-v1"

/**
 * Key for the target work name.
 */
const val KEY_TARGET_WORK_NAME = "target_work_name"

/**
 * Helper to check if a given preferences set has active C1 categories.
 */
fun AlertPreferences.hasActiveC1Category(): Boolean {
    return heatEnabled ||
        coldEnabled ||
        uvEnabled ||
        windEnabled ||
        rainOrStormEnabled ||
        highWavesEnabled ||
        bathNotRecommendedEnabled
}

/**
 * Helper to check if a given preferences set has active tide categories.
 */
fun AlertPreferences.hasActiveTideCategory(): Boolean {
    return highTideEnabled || lowTideEnabled
}

/**
 * An example: enabledGeneral true with every category off gives false, and schedule() then cancels
 * all work.
 */
fun AlertPreferences.isUsefulSurveillanceActive(): Boolean =
    enabledGeneral &&
        (hasActiveC1Category() || hasActiveTideCategory())
