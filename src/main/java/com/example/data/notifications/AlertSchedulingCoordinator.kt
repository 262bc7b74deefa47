/*
 * Keeps alert scheduling in step with preferences by calling schedule, cancel or reschedule on the
 * given actions, but only when the scheduling-relevant subset of preferences differs. Both entry
 * points build keys with schedulingKey and run under a lock on the coordinator, recording the last
 * applied key in reconciledKey. The startup path compares against that recorded key, while the
 * save path compares previous and current preferences directly.
 */
package com.example.data.notifications

import com.example.domain.alerts.AlertPreferences

class AlertSchedulingCoordinator(
    private val actions: AlertScheduleActions,
) {
    /**
     * Null until the first reconcile, so the first startup call always schedules or cancels.
     */
    private var reconciledKey: AlertSchedulingKey? = null

    fun reconcileAtStartup(preferences: AlertPreferences) {
        synchronized(this) {
            val key = preferences.schedulingKey()
            // Repeated startup calls with unchanged preferences do no work.
            if (key == reconciledKey) return

            if (preferences.isUsefulSurveillanceActive()) {
                actions.schedule()
            } else {
                actions.cancel()
            }
            reconciledKey = key
        }
    }

    fun onPreferencesSaved(
        previous: AlertPreferences,
        current: AlertPreferences,
    ) {
        synchronized(this) {
            val previousKey = previous.schedulingKey()
            val currentKey = current.schedulingKey()
            if (previousKey == currentKey) return

            val previouslyActive = previous.isUsefulSurveillanceActive()
            val currentlyActive = current.isUsefulSurveillanceActive()
            // Branch order matters: an inactive result always cancels, even if it was already
            // inactive; off to on schedules; active to active with, say, a new tideLeadMinutes
            // reschedules.
            when {
                !currentlyActive -> actions.cancel()
                !previouslyActive -> actions.schedule()
                else -> actions.reschedule()
            }
            // Recorded so a later startup reconcile with these same preferences is skipped.
            reconciledKey = currentKey
        }
    }
}

// The subset of preferences whose changes affect alert scheduling.
internal fun AlertPreferences.schedulingKey(): AlertSchedulingKey =
    AlertSchedulingKey(
        enabledGeneral = enabledGeneral,
        heatEnabled = heatEnabled,
        coldEnabled = coldEnabled,
        uvEnabled = uvEnabled,
        windEnabled = windEnabled,
        rainOrStormEnabled = rainOrStormEnabled,
        highWavesEnabled = highWavesEnabled,
        bathNotRecommendedEnabled = bathNotRecommendedEnabled,
        highTideEnabled = highTideEnabled,
        lowTideEnabled = lowTideEnabled,
        tideLeadMinutes = tideLeadMinutes,
        quietHoursEnabled = quietHoursEnabled,
        quietHoursStart = quietHoursStart,
        quietHoursEnd = quietHoursEnd,
        destinationId = destinationId,
        destinationName = destinationName,
        destinationLatitude = destinationLatitude,
        destinationLongitude = destinationLongitude,
        beachId = beachId,
        beachName = beachName,
        beachLatitude = beachLatitude,
        beachLongitude = beachLongitude,
        timezoneId = timezoneId,
    )
