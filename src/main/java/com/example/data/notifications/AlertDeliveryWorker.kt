/*
 * Runs one background alert pass: it works out which tide job it serves, loads alert inputs,
 * narrows them to that job's tide type, and hands them to an executor that processes and delivers
 * them. It then recomputes and reschedules the next tide alerts and maps the executor's decision
 * to a WorkManager result. The target job name drives the extra diagnostic logging, the input
 * filter and the tide check alike. Dependencies come through a provider lambda, so the internal
 * constructor can receive any set while the public one builds the real set. Counts and cause are
 * returned under the output keys declared below the class.
 */
package com.example.data.notifications

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertTideType
import com.example.domain.alerts.NormalizedAlertInput
import com.example.domain.alerts.SharedAlertPreferencesStorage

/**
 * Worker que carga las entradas de alerta en segundo plano, publica las
 * notificaciones pendientes y vuelve a programar las alertas de marea.
 */
class AlertDeliveryWorker internal constructor(
    appContext: Context,
    workerParams: WorkerParameters,
    private val dependenciesProvider: () -> AlertDeliveryWorkerDependencies,
) : CoroutineWorker(appContext, workerParams) {

    /**
     * This two-argument shape is the one WorkManager's default factory instantiates by reflection,
     * so it looks unused to the compiler; it builds dependencies from the application context.
     */
    @Suppress("unused")
    constructor(appContext: Context, workerParams: WorkerParameters) : this(
        appContext = appContext,
        workerParams = workerParams,
        dependenciesProvider = {
            AlertDeliveryWorkerDependenciesFactory(appContext.applicationContext).create()
        },
    )

    override suspend fun doWork(): Result {
        val dependencies = LazyAlertWorkerDependenciesProvider(dependenciesProvider).value
        // The input key wins; tags are searched only for the two tide names, so a non-tide job
        // without the key yields null and later passes every input through unfiltered.
        val targetWorkName = inputData.getString(KEY_TARGET_WORK_NAME)
            ?: tags.firstOrNull { it == ALERT_TIDE_HIGH_WORK_NAME || it == ALERT_TIDE_LOW_WORK_NAME }
        val isTideWorker = targetWorkName == ALERT_TIDE_HIGH_WORK_NAME || targetWorkName == ALERT_TIDE_LOW_WORK_NAME
        val attempt = runAttemptCount
        // The status is computed on every run but appears only in the tide start log.
        val networkStatus = if (isNetworkAvailable(applicationContext)) "CONECTADO" else "SIN CONEXIÓN"

        if (isTideWorker) {
            val typeDisplay = inputData.getString(KEY_EVENT_TYPE) ?: if (targetWorkName == ALERT_TIDE_HIGH_WORK_NAME) "PLEAMAR" else "BAJAMAR"
            // The value -1 marks a missing event time in the log text.
            val eventUtc = inputData.getLong(KEY_EVENT_UTC_MILLIS, -1L)
            val eventLocal = inputData.getString(KEY_EVENT_LOCAL_DATE) ?: "N/D"
            val portName = inputData.getString(KEY_PORT_NAME) ?: "N/D"
            
            // Any failure reading preferences falls back to defaults, so diagnostic logging cannot
            // abort the work.
            val pref = try {
                val prefsStorage = SharedAlertPreferencesStorage(applicationContext)
                prefsStorage.read() ?: AlertPreferences()
            } catch (e: Exception) { AlertPreferences() }
            
            AlertDiagnosticLogBuffer.log(applicationContext, TAG, 
                "AL EMPEZAR TRABAJO MAREA: Nombre='$targetWorkName', ID=$id, Intentos=$attempt, TipoObj=$typeDisplay, " +
                "RedInfo=$networkStatus, Prefs=[Gen:${pref.enabledGeneral}, Plea:${pref.highTideEnabled}, " +
                "Baja:${pref.lowTideEnabled}, Ant:${pref.tideLeadMinutes}m], Destino='${pref.destinationName}' (id=${pref.destinationId}), " +
                "Puerto='$portName', EventoProgramado=[Utc=$eventUtc, Local=$eventLocal]")
        }

        // Las entradas se filtran según el trabajo objetivo antes de procesarlas
        val loader = dependencies.loader
        // Both processing lambdas apply the same filter, so the plain path and the validated path
        // see only this job's inputs.
        val executor = AlertDeliveryWorkerExecutor(
            loader::loadWithDiagnostics,
            { inputs, instant ->
                val filtered = filterInputsByTargetWork(inputs, targetWorkName)
                dependencies.process(filtered, instant)
            },
            readDestinationIdentity = dependencies.readDestinationIdentity,
            processValidated = { inputs, instant, validator ->
                val filtered = filterInputsByTargetWork(inputs, targetWorkName)
                dependencies.process.invokeValidated(filtered, instant, validator)
            },
        )
        val execution = executor.execute()
        val decision = execution.decision
        val inputsLoaded = execution.inputsLoaded
        val candidatesProcessed = execution.candidatesProcessed
        val delivered = execution.delivered
        val cause = execution.cause

        Log.d(
            "AlertDiag",
            "AlertDeliveryWorker targetWork=$targetWorkName decision=$decision inputs=$inputsLoaded " +
                "candidates=$candidatesProcessed delivered=$delivered cause=$cause",
        )

        // Logs the same fields as the executor result read just above, so the start and end
        // entries of a tide job can be matched by name.
        if (isTideWorker) {
            AlertDiagnosticLogBuffer.log(applicationContext, TAG, 
                "AL TERMINAR TRABAJO MAREA: Nombre='$targetWorkName', Decisión=$decision, " +
                "EntradasCargadas=$inputsLoaded, CandidatosProcesados=$candidatesProcessed, " +
                "NotificacionesPublicadas=$delivered, Causa='$cause'")
        }

        // Recalcula y vuelve a programar las siguientes alertas de marea
        try {
            // Preferences are read again here because the earlier read happened only for tide
            // workers; rescheduling runs after every decision, including retry and failure.
            val prefsStorage = SharedAlertPreferencesStorage(applicationContext)
            val pref = prefsStorage.read() ?: AlertPreferences()
            // Nothing is rescheduled unless alerts are enabled overall and at least one tide
            // category is active.
            if (pref.enabledGeneral && pref.hasActiveTideCategory()) {
                val scheduleCalculator = TideAlertScheduleCalculator.create(applicationContext)
                val schedules = scheduleCalculator.calculateSchedules(pref)
                val client: AlertWorkClient = WorkManagerAlertWorkClient(applicationContext)
                // The scheduler receives a lambda returning the snapshot just read, not a live
                // storage read.
                val scheduler = AlertWorkScheduler(client, { pref })
                scheduler.applyTideSchedules(schedules)
            }
        } catch (t: Throwable) {
            // Silenciamos el error para no bloquear ni reintentar el trabajo actual
        }

        val outputData = Data.Builder()
            .putInt(OUTPUT_INPUT_COUNT, execution.inputsLoaded)
            .putInt(OUTPUT_CANDIDATE_COUNT, execution.candidatesProcessed)
            .putInt(OUTPUT_DELIVERED_COUNT, execution.delivered)
            .putInt(OUTPUT_SKIPPED_COUNT, execution.skipped)
            .putInt(OUTPUT_FAILED_COUNT, execution.failed)
            .putString(OUTPUT_CAUSE, execution.cause)
            .build()

        return when (decision) {
            AlertWorkerDecision.SUCCESS -> Result.success(outputData)
            // Retry carries no output data, so counts and cause are visible only on success or
            // failure.
            AlertWorkerDecision.RETRY -> Result.retry()
            AlertWorkerDecision.FAILURE -> Result.failure(outputData)
        }
    }

    private companion object {
        private const val TAG = "AlertWorker"
        private const val KEY_EVENT_TYPE = "event_type"
        private const val KEY_EVENT_UTC_MILLIS = "event_utc"
        private const val KEY_EVENT_LOCAL_DATE = "local_date_time"
        private const val KEY_PORT_NAME = "port_name"
    }
}

/**
 * These keys are internal so other code in the module can read counts from a finished work's
 * output data.
 */
internal const val OUTPUT_INPUT_COUNT = "alert_inputs_loaded"
internal const val OUTPUT_CANDIDATE_COUNT = "alert_candidates_processed"
internal const val OUTPUT_DELIVERED_COUNT = "alert_delivered"
internal const val OUTPUT_SKIPPED_COUNT = "alert_skipped"
internal const val OUTPUT_FAILED_COUNT = "alert_failed"
internal const val OUTPUT_CAUSE = "alert_cause"

/**
 * Any exception from the connectivity lookup reports no connection; so does a missing manager, no
 * active network or a network without internet capability.
 */
private fun isNetworkAvailable(context: Context): Boolean = try {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val capabilities = manager?.activeNetwork?.let(manager::getNetworkCapabilities)
    capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
} catch (_: Exception) {
    false
}

/**
 * With the high tide name, an IHM input whose tide type is BAJAMAR is dropped, and so is an IHM
 * input with no tide evidence; any other or null name returns the original list unchanged.
 */
internal fun filterInputsByTargetWork(inputs: List<NormalizedAlertInput>, targetWork: String?): List<NormalizedAlertInput> {
    return when (targetWork) {
        ALERT_TIDE_HIGH_WORK_NAME -> inputs.filter { it.context.source == AlertSource.IHM && it.evidence.tide?.type == AlertTideType.PLEAMAR }
        ALERT_TIDE_LOW_WORK_NAME -> inputs.filter { it.context.source == AlertSource.IHM && it.evidence.tide?.type == AlertTideType.BAJAMAR }
        else -> inputs
    }
}
