package com.example.data.notifications

import android.util.Log

import com.example.domain.alerts.AlertPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Schedules the periodic alert check and the one-shot tide works according to the
 * current preferences. When no useful surveillance is active, cancels all pending work.
 */
internal class AlertWorkScheduler(
    private val client: AlertWorkClient,
    private val preferences: () -> AlertPreferences,
    private val configuration: AlertWorkConfiguration = AlertWorkConfiguration(),
    private val tideCalculator: (suspend (AlertPreferences) -> TideScheduleResult)? = null
) : AlertScheduleActions {

    // Counts tide scheduling passes and cancels; a calculation applies only if it is the latest.
    private var tideGeneration = 0
    
    /**
     * Returns false and cancels all work when the general switch is off or no category is on.
     * Returns true even though tide works are enqueued later in the background.
     */
    override fun schedule(): Boolean {
        val prefs = preferences()
        if (!prefs.isUsefulSurveillanceActive()) {
            cancel()
            return false
        }

        // Periodic worker (only if weather, marine or tide categories are enabled)
        if (prefs.hasActiveWeatherOrMarineCategory() || prefs.hasActiveTideCategory()) {
            client.enqueuePeriodic(configuration)
        } else {
            client.cancelPeriodic(configuration.periodicName)
        }
        
        // Tide one-shot workers
        if (prefs.hasActiveTideCategory() && tideCalculator != null) {
            // Returns at once. Tide works are enqueued only after the calculation finishes, so
            // they may not exist yet when schedule() returns.
            scheduleTides(prefs)
        } else {
            // Without a calculator, tide works left from earlier preferences are cancelled rather
            // than kept.
            synchronized(this) { tideGeneration++ }
            client.cancelWork(configuration.tideHighName)
            client.cancelWork(configuration.tideLowName)
        }
        
        return true
    }

    private fun scheduleTides(prefs: AlertPreferences) {
        val calc = tideCalculator ?: return
        val generation = synchronized(this) { ++tideGeneration }
        // Calculate the tide schedules off the calling thread
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = calc(prefs)
                // A throw from the calculation or from enqueueing is only logged. Tide works
                // enqueued earlier are then left untouched, as they are when a later pass or a
                // cancel has run meanwhile.
                synchronized(this@AlertWorkScheduler) { if (generation == tideGeneration) applyTideSchedules(result) }
            } catch (e: Throwable) {
                Log.e("AlertDiag", "Failed calculating tide schedules: ${e.message}", e)
            }
        }
    }

    /**
     * For each tide, details take precedence over a bare delay. If neither is present, that work
     * name is cancelled so no stale one-shot remains.
     */
    fun applyTideSchedules(result: TideScheduleResult) {
        if (result.highTideDetails != null) {
            client.enqueueTideOneTime(configuration.tideHighName, result.highTideDetails.delayMs, configuration, result.highTideDetails)
            // A logging failure is swallowed so it cannot stop the low-tide branch from running.
            runCatching { Log.d("AlertDiag", "Scheduled high tide work name=${configuration.tideHighName} delayMs=${result.highTideDetails.delayMs} eventUtc=${result.highTideDetails.eventUtc}") }
        } else if (result.highTideDelayMs != null) {
            client.enqueueTideOneTime(configuration.tideHighName, result.highTideDelayMs, configuration, null)
            // highTideEventUtc may be null here and is then logged as "null".
            runCatching { Log.d("AlertDiag", "Scheduled high tide work name=${configuration.tideHighName} delayMs=${result.highTideDelayMs} eventUtc=${result.highTideEventUtc}") }
        } else {
            client.cancelWork(configuration.tideHighName)
        }

        if (result.lowTideDetails != null) {
            client.enqueueTideOneTime(configuration.tideLowName, result.lowTideDetails.delayMs, configuration, result.lowTideDetails)
            runCatching { Log.d("AlertDiag", "Scheduled low tide work name=${configuration.tideLowName} delayMs=${result.lowTideDetails.delayMs} eventUtc=${result.lowTideDetails.eventUtc}") }
        } else if (result.lowTideDelayMs != null) {
            client.enqueueTideOneTime(configuration.tideLowName, result.lowTideDelayMs, configuration, null)
            runCatching { Log.d("AlertDiag", "Scheduled low tide work name=${configuration.tideLowName} delayMs=${result.lowTideDelayMs} eventUtc=${result.lowTideEventUtc}") }
        } else {
            client.cancelWork(configuration.tideLowName)
        }
    }

    override fun cancel() {
        synchronized(this) { tideGeneration++ }
        client.cancelPeriodic(configuration.periodicName)
        client.cancelWork(configuration.tideHighName)
        client.cancelWork(configuration.tideLowName)
    }

    override fun reschedule() {
        // Cancel and then reschedule automatically
        client.cancelPeriodic(configuration.periodicName)
        client.cancelWork(configuration.tideHighName)
        client.cancelWork(configuration.tideLowName)
        // schedule() reads the preferences again, so the result reflects their current state.
        schedule()
    }
    
    // Enqueues the diagnostic work
    fun runDiagnostic() {
        client.enqueueDiagnostic(configuration)
    }
}

/**
 * Periodic work configuration.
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
 * Helper to check if a given preferences set has active weather or marine categories.
 */
fun AlertPreferences.hasActiveWeatherOrMarineCategory(): Boolean {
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
        (hasActiveWeatherOrMarineCategory() || hasActiveTideCategory())
