/*
 * Schedules alert work through WorkManager by turning an AlertWorkConfiguration into
 * network-constrained requests enqueued under unique names. Periodic and diagnostic requests are
 * built and enqueued directly. Tide requests first check whether a live job under the same name
 * already carries the event's identity tag, and skip replacing it if so. Otherwise the tide path
 * packs the event details into input data for the worker and writes log lines to
 * AlertDiagnosticLogBuffer. Cancellation always goes by unique name.
 */
package com.example.data.notifications

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** AndroidX WorkManager implementation of [AlertWorkClient]. */
class WorkManagerAlertWorkClient(
    context: Context,
) : AlertWorkClient {

    /**
     * Holding the application context rather than the passed one keeps a shorter-lived context
     * from being retained for the client's lifetime.
     */
    private val appContext = context.applicationContext
    private val workManager = WorkManager.getInstance(appContext)

    override fun enqueuePeriodic(configuration: AlertWorkConfiguration) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(configuration.networkType)
            .build()
        // The repeat interval is read as minutes, and WorkManager raises intervals below its
        // minimum periodic interval.
        val request = PeriodicWorkRequest.Builder(
            configuration.workerClass,
            configuration.repeatIntervalMinutes,
            TimeUnit.MINUTES,
        )
            .setConstraints(constraints)
            .setBackoffCriteria(configuration.backoffPolicy, configuration.backoffMinutes, TimeUnit.MINUTES)
            .build()
        // The periodicPolicy decides whether an existing job under the same unique name is kept or
        // replaced.
        workManager.enqueueUniquePeriodicWork(
            configuration.periodicName,
            configuration.periodicPolicy,
            request,
        )
    }

    /**
     * Does the same as cancelWork: it cancels whatever unique work is registered under this name.
     */
    override fun cancelPeriodic(name: String) {
        workManager.cancelUniqueWork(name)
    }

    override fun enqueueDiagnostic(configuration: AlertWorkConfiguration) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(configuration.networkType)
            .build()
        // The backoff is fixed at exponential from 10 seconds, so configuration.backoffPolicy and
        // backoffMinutes have no effect on diagnostic runs.
        val request = OneTimeWorkRequest.Builder(configuration.workerClass)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
            .build()
        workManager.enqueueUniqueWork(
            configuration.diagnosticName,
            configuration.diagnosticPolicy,
            request,
        )
    }

    override fun enqueueTideOneTime(
        name: String,
        delayMs: Long,
        configuration: AlertWorkConfiguration,
        details: TideScheduleDetails?,
    ) {
        // Without details there is no event to alert on, so any pending tide job under this name
        // is cancelled instead of scheduled.
        if (details == null) {
            workManager.cancelUniqueWork(name)
            return
        }

        // 🔍 DIAGNOSTIC: PRE-ENCOLADO
        val identityTag = details.stableIdentityTag
        // Calling get() blocks the calling thread until WorkManager answers. Any failure becomes
        // null, so the method falls through and enqueues as if nothing were scheduled.
        val workInfoList = runCatching { workManager.getWorkInfosForUniqueWork(name).get() }.getOrNull()
        // Only ENQUEUED or RUNNING entries count, so finished, failed, cancelled or blocked work
        // never prevents a new enqueue.
        val currentWorkInfo = workInfoList?.firstOrNull { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }

        // Same name plus same identity tag means this event is already scheduled. Returning keeps
        // its original delay, so a repeat call with a different delayMs is ignored. A different
        // tag falls through to tidePolicy.
        if (currentWorkInfo != null && currentWorkInfo.tags.contains(identityTag)) {
            runCatching {
                AlertDiagnosticLogBuffer.log(
                    appContext,
                    "WorkScheduler",
                    "TRABAJO MAREA YA ACTIVO (OMITIDO REEMPLAZO): Nombre='$name', Tag=$identityTag, Estado=${currentWorkInfo.state}",
                )
            }
            return
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(configuration.tideNetworkType)
            .build()
            
        // The worker reads these keys, so renaming any key here must be matched on the worker
        // side.
        val inputData = Data.Builder()
            .putString(KEY_TARGET_WORK_NAME, name)
            .putString("event_type", details.eventType)
            .putLong("event_utc", details.eventUtc)
            .putString("local_date_time", details.localDateTime)
            .putInt("port_id", details.portId)
            .putString("port_name", details.portName)
            .putString("destination_id", details.destinationId)
            .putString("timezone_id", details.timezoneId)
            .putInt("tide_lead_minutes", details.leadMinutes)
            .putLong("target_fire_utc", details.targetFireUtc)
            .build()

        val request = OneTimeWorkRequest.Builder(configuration.workerClass)
            .setConstraints(constraints)
            .setInitialDelay(delayMs.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
            .setBackoffCriteria(configuration.backoffPolicy, configuration.backoffMinutes, TimeUnit.MINUTES)
            .setInputData(inputData)
            .addTag("tide_work")
            .addTag(name)
            .addTag(identityTag)
            .build()
        workManager.enqueueUniqueWork(
            name,
            configuration.tidePolicy,
            request,
        )

        // 🔍 DIAGNOSTIC: POST-ENCOLADO
        runCatching {
            // No time zone is set, so HoraAviso is formatted in the device's default zone. The
            // minute figure uses integer division, so 150000 ms logs as ~2 min.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val timeStr = formatter.format(Date(details.targetFireUtc))
            AlertDiagnosticLogBuffer.log(
                appContext,
                "WorkScheduler",
                "TRABAJO MAREA PROGRAMADO: Nombre='$name', ID=${request.id}, Tag=$identityTag, Tipo=${details.eventType}, Puerto=${details.portName}, EventoHora=${details.localDateTime}, HoraAviso=$timeStr, InitialDelay=${delayMs}ms (~${delayMs / 60000} min)",
            )
        }
    }

    override fun cancelWork(name: String) {
        workManager.cancelUniqueWork(name)
    }
}
