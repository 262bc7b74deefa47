/*
 * Wires a WorkManager-backed client, the supplied preferences lambda and a tide schedule
 * calculator into one scheduler and coordinator. It then forwards startup reconciliation and
 * preference-save events to that coordinator.
 */
package com.example.data.notifications

import android.content.Context
import com.example.domain.alerts.AlertPreferences

internal class AlertSchedulingRuntime(
    context: Context,
    preferences: () -> AlertPreferences,
) {
    private val appContext = context.applicationContext
    /**
     * The calculator is created from the application context, like the work client below, so no
     * caller context is retained.
     */
    private val tideCalculator = TideAlertScheduleCalculator.create(appContext)

    private val coordinator = AlertSchedulingCoordinator(
        AlertWorkScheduler(
            client = WorkManagerAlertWorkClient(appContext),
            preferences = preferences,
            tideCalculator = tideCalculator::calculateSchedules,
        )
    )

    fun reconcileAtStartup(preferences: AlertPreferences) {
        coordinator.reconcileAtStartup(preferences)
    }

    fun onPreferencesSaved(
        previous: AlertPreferences,
        current: AlertPreferences,
    ) {
        coordinator.onPreferencesSaved(previous = previous, current = current)
    }
}
