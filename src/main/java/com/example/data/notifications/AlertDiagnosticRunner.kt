/*
 * Runs the alert pipeline on demand and writes every step to Logcat and to the in-app diagnostic
 * buffer, so a maintainer can see why alerts did or did not fire. runDiagnostic goes through the
 * full chain: preferences, destination, permission check, channels, source loading, AlertEngine
 * evaluation, quiet hours, then delivery with history-based deduplication. runTideDiagnostic
 * covers only IHM tides: it picks a covered port, fetches today's and tomorrow's predictions,
 * converts them to snapshots, evaluates them and prints the computed notice times, without
 * publishing anything. Both methods reload preferences on each call and take a single `now` at the
 * start of the run. Both let coroutine cancellation propagate and turn any other exception into a
 * FAILURE result.
 */
package com.example.data.notifications

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.data.GeneratedIhmPortCatalog
import com.example.data.IhmTideRepository
import com.example.data.alerts.AlertSnapshotSource
import com.example.data.alerts.IhmAlertSnapshotSource
import com.example.data.alerts.LoadBackgroundAlertInputsUseCase
import com.example.data.alerts.OpenMeteoAlertSnapshotSource
import com.example.data.alerts.OpenMeteoMarineAlertSnapshotSource
import com.example.data.alerts.savedDestinationOrNull
import com.example.data.local.CoastalDatabase
import com.example.data.remote.CoastalApiClients
import com.example.domain.alerts.AlertDeliveryHistoryRepository
import com.example.domain.alerts.AlertEngine
import com.example.domain.alerts.AlertNotificationHelper
import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.AlertQuietHoursRules
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.DeliverAlertCandidatesUseCase
import com.example.domain.alerts.RoomAlertDeliveryHistoryStorage
import com.example.domain.alerts.SharedAlertPreferencesStorage
import com.example.domain.time.IhmTimeRules
import java.time.Instant
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Runner de diagnóstico de alertas.
 * Loguea cada paso detallado de la ejecución en Logcat bajo el tag "AlertDiag"
 * y también en AlertDiagnosticLogBuffer para lectura interna en la app.
 */
object AlertDiagnosticRunner {
    /**
     * Logcat tag only. The buffer entries use the separate label "WorkerReal", so filtering by one
     * does not match the other.
     */
    private const val DIAG_TAG = "AlertDiag"

    /**
     * Every step is written twice: once to Logcat at debug level and once to the persistent buffer
     * that the app can read back.
     */
    private fun logStep(context: Context, msg: String) {
        Log.d(DIAG_TAG, msg)
        AlertDiagnosticLogBuffer.log(context, "WorkerReal", msg)
    }

    /**
     * Same double write as logStep, with the buffer copy prefixed so warnings stand out when read
     * inside the app.
     */
    private fun logWarn(context: Context, msg: String) {
        Log.w(DIAG_TAG, msg)
        AlertDiagnosticLogBuffer.log(context, "WorkerReal", "ADVERTENCIA: $msg")
    }

    private fun logError(context: Context, msg: String, e: Throwable? = null) {
        Log.e(DIAG_TAG, msg, e)
        // The stack trace is cut to its first 400 characters to keep buffer entries short. When no
        // throwable is given, the entry has no Stack section at all.
        val stack = e?.stackTraceToString()?.take(400)
        AlertDiagnosticLogBuffer.log(context, "WorkerReal", "ERROR: $msg${if (stack != null) "\nStack:\n$stack" else ""}")
    }

    /**
     * Every early exit returns SUCCESS with a reason string ("no-destination", "no-candidates",
     * "quiet-hours"). FAILURE comes only from an exception or from a delivery batch that published
     * nothing and had at least one failure.
     */
    suspend fun runDiagnostic(context: Context): AlertWorkerExecutionResult {
        // All later steps use the application context rather than the caller's, so storage,
        // database and log buffer do not depend on the caller's lifetime.
        val appContext = context.applicationContext
        logStep(appContext, "=== INICIO DE EJECUCIÓN MANUAL WORKER REAL ===")
        
        try {
            // 1. Cargar Preferencias
            val storage = SharedAlertPreferencesStorage(appContext)
            // If no stored preferences are found, a default AlertPreferences is used so the run
            // can still continue.
            val preferences = storage.read() ?: AlertPreferences()
            logStep(appContext, "Preferencias cargadas: enabledGeneral=${preferences.enabledGeneral} | " +
                    "categorías activas=[Calor:${preferences.heatEnabled}, Frío:${preferences.coldEnabled}, " +
                    "UV:${preferences.uvEnabled}, Viento:${preferences.windEnabled}, Lluvia:${preferences.rainOrStormEnabled}, " +
                    "Olas:${preferences.highWavesEnabled}, Baño:${preferences.bathNotRecommendedEnabled}, " +
                    "Pleamar:${preferences.highTideEnabled}, Bajamar:${preferences.lowTideEnabled}] | " +
                    "antelaciónMarea=${preferences.tideLeadMinutes}m | horarioSilencioso=${preferences.quietHoursEnabled} (${preferences.quietHoursStart}-${preferences.quietHoursEnd})")

            // 2. Cargar Destino
            val destination = savedDestinationOrNull(preferences)
            // Without a saved destination there is nothing to load. The run ends here with
            // SUCCESS, and no counts are filled in.
            if (destination == null) {
                logWarn(appContext, "Ejecución abortada: SIN UBICACIÓN/DESTINO SELECCIONADO")
                return AlertWorkerExecutionResult(
                    decision = AlertWorkerDecision.SUCCESS,
                    reason = "no-destination"
                )
            }
            logStep(appContext, "Destino seleccionado: '${destination.name}' (id=${destination.id}, lat=${destination.latitude}, lon=${destination.longitude}, tz=${destination.timezoneId})")

            // 3. Verificar Permisos y Notificaciones
            val compatManager = NotificationManagerCompat.from(appContext)
            val areNotificationsEnabled = compatManager.areNotificationsEnabled()
            // The POST_NOTIFICATIONS runtime permission exists only from API 33 (TIRAMISU), so
            // older versions are treated as granted. Both flags are only logged and do not stop
            // delivery further down.
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            } else {
                true
            }
            logStep(appContext, "Permisos sistema: notificacionesActivas=$areNotificationsEnabled, permisoPOST_NOTIFICATIONS=$hasPermission")

            // 4. Canales de Notificación
            AlertNotificationHelper.createNotificationChannels(appContext)
            // Channels are created before anything is published, so the publisher never posts to a
            // channel that does not exist yet.
            logStep(appContext, "Canales de notificación verificados/creados")

            // 5. Cargar Datos y Fuentes
            val database = CoastalDatabase.getDatabase(appContext)
            // Three sources are combined here. The IHM source reads the lead time through a lambda
            // that returns the value from the preferences already loaded in this run.
            val generalSources = listOf<AlertSnapshotSource>(
                OpenMeteoAlertSnapshotSource(CoastalApiClients.weatherService),
                OpenMeteoMarineAlertSnapshotSource(CoastalApiClients.marineService, CoastalApiClients.weatherService),
                IhmAlertSnapshotSource.create(database, { preferences.tideLeadMinutes })
            )
            // The provider always returns the same preferences snapshot read above, not a fresh
            // read.
            val loadUseCase = LoadBackgroundAlertInputsUseCase(
                preferencesProvider = { preferences },
                sources = generalSources
            )
            
            // The single `now` is reused for loading, the quiet-hours check and delivery, so all
            // three judge the same moment.
            val now = Instant.now()
            logStep(appContext, "Cargando datos desde fuentes (Meteo, Mar, IHM Mareas)...")
            val loadResult = loadUseCase.loadWithDiagnostics(now)
            
            // The counts group sources for the log only. FORECAST counts as weather, and
            // LOCAL_RULE counts as marine. Inputs from any other source appear only in the total,
            // so the total can exceed Meteo+Mar+Mareas.
            val weatherCount = loadResult.inputs.count { it.context.source == AlertSource.OPEN_METEO_WEATHER || it.context.source == AlertSource.OPEN_METEO_FORECAST }
            val marineCount = loadResult.inputs.count { it.context.source == AlertSource.OPEN_METEO_MARINE || it.context.source == AlertSource.LOCAL_RULE }
            val tideCount = loadResult.inputs.count { it.context.source == AlertSource.IHM }
            logStep(appContext, "Entradas cargadas con éxito: total=${loadResult.inputs.size} (Meteo=$weatherCount, Mar=$marineCount, Mareas=$tideCount)")
            // A failing source only adds a warning. The run continues with whatever inputs the
            // other sources returned.
            if (loadResult.failures.isNotEmpty()) {
                logWarn(appContext, "Fallos en algunas fuentes: ${loadResult.failures.map { it.message }}")
            }

            // 6. Evaluar Alertas
            val candidates = AlertEngine.evaluateAll(loadResult.inputs)
            logStep(appContext, "Evaluación de candidatos en AlertEngine: ${candidates.size} candidato(s) generado(s)")
            
            // With no candidates, delivery is never attempted and the delivery history is not
            // touched.
            if (candidates.isEmpty()) {
                val msg = "EJECUCIÓN CORRECTA, 0 CANDIDATOS PUBLICABLES. (Ningún umbral meteorológico ni marea imminente activó alertas)"
                logStep(appContext, msg)
                return AlertWorkerExecutionResult(
                    decision = AlertWorkerDecision.SUCCESS,
                    inputCount = loadResult.inputs.size,
                    reason = "no-candidates"
                )
            }

            // 7. Verificar Horario Silencioso
            val isQuiet = AlertQuietHoursRules.isInQuietHours(
                now = now,
                timezoneId = preferences.timezoneId.orEmpty(),
                enabled = preferences.quietHoursEnabled,
                startHour = preferences.quietHoursStart,
                endHour = preferences.quietHoursEnd
            )
            // The stored timezoneId is passed as an empty string when null, and isInQuietHours
            // decides how to treat it. Inside quiet hours, every candidate is reported as skipped
            // and the history repository is never created, so nothing is recorded.
            if (isQuiet) {
                logWarn(appContext, "Horario silencioso ACTIVO en tz ${preferences.timezoneId}: Los ${candidates.size} candidatos han sido descartados.")
                return AlertWorkerExecutionResult(
                    decision = AlertWorkerDecision.SUCCESS,
                    inputCount = loadResult.inputs.size,
                    candidateCount = candidates.size,
                    skippedCount = candidates.size,
                    reason = "quiet-hours"
                )
            }

            // 8. Entregar y Deduplicar
            val historyStorage = RoomAlertDeliveryHistoryStorage(database.alertDeliveryRecordDao())
            // The delivery history is kept in Room through the DAO. DeliverAlertCandidatesUseCase
            // uses it to skip candidates already delivered.
            val historyRepository = AlertDeliveryHistoryRepository(storage = historyStorage)
            val publisher = SystemAlertNotificationPublisher(appContext)
            val deliverUseCase = DeliverAlertCandidatesUseCase(publisher, historyRepository)
            
            logStep(appContext, "Procesando entrega y deduplicación con historial...")
            // The trailing lambda always returns true for every candidate passed to it.
            val batchResult = deliverUseCase.deliver(candidates, now) { true }
            
            logStep(appContext, "Resultado de entrega: Total=${batchResult.totalCount}, Entregadas=${batchResult.deliveredCount}, " +
                    "OmitidasDeduplicación=${batchResult.skippedCount}, Fallidas=${batchResult.failedCount}")
            // One line is logged per candidate, keyed by its deduplication id, so skipped
            // duplicates can be matched to earlier runs.
            for (res in batchResult.results) {
                logStep(appContext, "  • Candidato '${res.deduplicationId}' -> Resultado: ${res.outcome}")
            }
            
            // Examples: delivered 1 and failed 3 gives SUCCESS; delivered 0, skipped 2, failed 0
            // gives SUCCESS; delivered 0, skipped 2, failed 1 gives FAILURE.
            val decision = if (batchResult.deliveredCount > 0 || batchResult.failedCount == 0) {
                AlertWorkerDecision.SUCCESS
            } else {
                AlertWorkerDecision.FAILURE
            }
            
            val finalMsg = "=== FIN DE EJECUCIÓN WORKER REAL: ÉXITO (${batchResult.deliveredCount} notificaciones publicadas) ==="
            logStep(appContext, finalMsg)
            
            // candidateCount is taken from the batch total, not from candidates.size.
            return AlertWorkerExecutionResult(
                decision = decision,
                inputCount = loadResult.inputs.size,
                candidateCount = batchResult.totalCount,
                deliveredCount = batchResult.deliveredCount,
                skippedCount = batchResult.skippedCount,
                failedCount = batchResult.failedCount,
                reason = "diagnostic-run-complete"
            )
        } catch (e: CancellationException) {
            // CancellationException is rethrown before the generic catch so that coroutine
            // cancellation still propagates. Kotlin's coroutine CancellationException is this same
            // JVM class.
            throw e
        } catch (e: Exception) {
            // The failure reason embeds the exception message, which reads "exception:null" when
            // the exception has no message.
            logError(appContext, "Excepción durante la ejecución del Worker Real: ${e.message}", e)
            return AlertWorkerExecutionResult(
                decision = AlertWorkerDecision.FAILURE,
                reason = "exception:${e.message}"
            )
        }
    }

    /**
     * Read-only tide check: it does not look at notification permission or quiet hours, and it
     * does not deliver anything. It returns SUCCESS unless an exception escapes.
     */
    suspend fun runTideDiagnostic(context: Context): AlertWorkerExecutionResult {
        val appContext = context.applicationContext
        logStep(appContext, "=== INICIO DE DIAGNÓSTICO ESPECÍFICO DE MAREAS (IHM) ===")
        try {
            val storage = SharedAlertPreferencesStorage(appContext)
            val preferences = storage.read() ?: AlertPreferences()

            val destination = savedDestinationOrNull(preferences)
            if (destination == null) {
                logWarn(appContext, "Diagnóstico Mareas abortado: SIN DESTINO SELECCIONADO")
                return AlertWorkerExecutionResult(
                    decision = AlertWorkerDecision.SUCCESS,
                    reason = "no-destination"
                )
            }

            val now = Instant.now()
            // The zone comes from the coordinates through IhmTimeRules, not from
            // destination.timezoneId. Both are logged so that any mismatch is visible. "Today" is
            // the civil date in that zone; for example, 23:30 UTC in a UTC+2 zone is already the
            // next day.
            val timeZone = IhmTimeRules.resolveSpanishZone(destination.latitude, destination.longitude)
            val localDateToday = now.atZone(timeZone).toLocalDate()
            val localDateTomorrow = localDateToday.plusDays(1)

            logStep(appContext, "Configuración Destino:\n" +
                    " • Destino: '${destination.name}' (id=${destination.id})\n" +
                    " • Coordenadas: lat=${destination.latitude}, lon=${destination.longitude}\n" +
                    " • Zona horaria: ${destination.timezoneId} (resuelta=${timeZone.id})\n" +
                    " • Instante evaluación: $now\n" +
                    " • Fecha civil hoy: $localDateToday\n" +
                    " • Fechas solicitadas: hoy=$localDateToday, mañana=$localDateTomorrow\n" +
                    " • Categorías marea: Pleamar=${preferences.highTideEnabled}, Bajamar=${preferences.lowTideEnabled}\n" +
                    " • Antelación configurada: ${preferences.tideLeadMinutes} minutos")

            // A null port means the coordinates fall outside the catalog coverage (after applying
            // EXCLUDED_IDS). That case ends with SUCCESS and "no-port-coverage".
            val port = IhmTideRepository.selectCoveredPort(
                destination.latitude,
                destination.longitude,
                true,
                GeneratedIhmPortCatalog.PORTS,
                GeneratedIhmPortCatalog.EXCLUDED_IDS
            )

            if (port == null) {
                logWarn(appContext, "Sin puerto IHM cubierto para las coordenadas de '${destination.name}'")
                return AlertWorkerExecutionResult(
                    decision = AlertWorkerDecision.SUCCESS,
                    reason = "no-port-coverage"
                )
            }

            logStep(appContext, "Puerto IHM seleccionado:\n" +
                    " • Nombre: '${port.port.nombre}'\n" +
                    " • Identificador/Ref: ${port.port.id}\n" +
                    " • Distancia: ${String.format(Locale.US, "%.2f", port.distanceKm)} km")

            val database = CoastalDatabase.getDatabase(appContext)
            // This repository instance is shared by the two direct fetches, the snapshot source
            // and the schedule calculator below.
            val ihmRepository = IhmTideRepository(database)

            // Obtener predicciones de hoy y mañana y registrar resultados
            val todayResult = ihmRepository.getTidePrediction(
                port.port.id,
                localDateToday,
                destination.latitude,
                destination.longitude,
                port.distanceKm
            )

            // Tomorrow's prediction is requested separately, with the same port, coordinates and
            // distance, so the log shows both civil dates.
            val tomorrowResult = ihmRepository.getTidePrediction(
                port.port.id,
                localDateTomorrow,
                destination.latitude,
                destination.longitude,
                port.distanceKm
            )

            // Three outcomes: events present (shown with count and origin); origin set but no
            // events for that date; or no origin at all, which is reported as missing data.
            val todayStatus = if (todayResult.prediction?.localEvents?.isNotEmpty() == true) "Éxito con datos (${todayResult.prediction.localEvents.size} eventos, Origen=${todayResult.origin})" else if (todayResult.origin != null) "Sin eventos para la fecha (Origen=${todayResult.origin})" else "Sin datos (Origen=NULL / Caché inválida o error)"
            val tomorrowStatus = if (tomorrowResult.prediction?.localEvents?.isNotEmpty() == true) "Éxito con datos (${tomorrowResult.prediction.localEvents.size} eventos, Origen=${tomorrowResult.origin})" else if (tomorrowResult.origin != null) "Sin eventos para la fecha (Origen=${tomorrowResult.origin})" else "Sin datos (Origen=NULL / Caché inválida o error)"

            logStep(appContext, "Resultado de datos IHM:\n" +
                    " • Hoy ($localDateToday): $todayStatus, ActualizadoAt=${todayResult.updatedAt}\n" +
                    " • Mañana ($localDateTomorrow): $tomorrowStatus, ActualizadoAt=${tomorrowResult.updatedAt}")

            // Convertir las predicciones en snapshots con la fuente IHM
            val generator = IhmAlertSnapshotSource(
                repository = ihmRepository,
                tideLeadMinutesProvider = { preferences.tideLeadMinutes }
            )
            // The snapshots are loaded here only for logging. The same source is queried again
            // through loadUseCase below, so the repository is read twice in one run.
            val tideSnapshots = generator.load(destination, now)

            logStep(appContext, "Snapshots convertidos por IhmAlertSnapshotSource: ${tideSnapshots.size}")
            tideSnapshots.forEachIndexed { index, snap ->
                val eventTideType = snap.evidence.tide?.type?.name ?: "DESCONOCIDO"
                val eventTideHeight = snap.evidence.tide?.heightM?.let { "${it}m" } ?: "N/D"
                // eventInstantUtc is epoch milliseconds and is shown both as a UTC instant and in
                // the resolved zone.
                val eventInstant = snap.evidence.tide?.eventInstantUtc?.let { Instant.ofEpochMilli(it) }
                val localEventTime = eventInstant?.atZone(timeZone)
                logStep(appContext, "  [Snapshot #${index + 1}] Tipo=$eventTideType, HoraLocal=$localEventTime, InstanteUtc=$eventInstant, Altura=$eventTideHeight, PuertoId=${snap.evidence.tide?.portId}")
            }

            // Evaluamos con el motor y mostramos el plan detallado de programación puntual
            val loadUseCase = LoadBackgroundAlertInputsUseCase(
                preferencesProvider = { preferences },
                sources = listOf(generator)
            )

            // Reloading through the use case makes the inputs go through the same path as the real
            // run before the engine evaluates them.
            val loadResult = loadUseCase.loadWithDiagnostics(now)
            val candidates = AlertEngine.evaluateAll(loadResult.inputs)

            logStep(appContext, "Evaluación AlertEngine para mareas: ${candidates.size} candidato(s)")
            candidates.forEachIndexed { index, cand ->
                val eventInstantMs = cand.evidence.tide?.eventInstantUtc ?: cand.validUntilUtc
                val scheduledDeliveryInstant = Instant.ofEpochMilli(eventInstantMs - (preferences.tideLeadMinutes * 60_000L))
                val scheduledDeliveryZoned = scheduledDeliveryInstant.atZone(timeZone)
                // The event and the notice are both shown in the resolved Spanish zone, not in the
                // stored destination zone.
                val eventZoned = Instant.ofEpochMilli(eventInstantMs).atZone(timeZone)
                logStep(appContext, "  [Candidato #${index + 1}] Categoría=${cand.category}, EventoLocal=$eventZoned, HoraAvisoCalculada=$scheduledDeliveryZoned (${preferences.tideLeadMinutes}m antelación)")
            }

            // Calcular la programación puntual de avisos de marea
            val scheduler = TideAlertScheduleCalculator(ihmRepository)
            // The next high and low tide are computed by TideAlertScheduleCalculator from
            // preferences and `now`, independently of the candidates listed above.
            val schedule = scheduler.calculateSchedules(preferences, now)

            // The trailing Z prints the numeric offset, for example +0200, so the printed times
            // state which offset was applied.
            val dtFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z")
            // A 45-minute lead gives 2,700,000 ms, which is subtracted from each event time to get
            // the notice time.
            val leadMs = preferences.tideLeadMinutes * 60_000L

            logStep(appContext, "Programación de Trabajos Puntuales:\n" +
                    " • Siguiente Pleamar: ${schedule.highTideEventUtc?.let { Instant.ofEpochMilli(it).atZone(timeZone).format(dtFormatter) } ?: "Ninguna"} -> Hora de aviso WorkManager (${preferences.tideLeadMinutes} min antes): ${schedule.highTideEventUtc?.let { Instant.ofEpochMilli(it - leadMs).atZone(timeZone).format(dtFormatter) } ?: "N/A"}\n" +
                    " • Siguiente Bajamar: ${schedule.lowTideEventUtc?.let { Instant.ofEpochMilli(it).atZone(timeZone).format(dtFormatter) } ?: "Ninguna"} -> Hora de aviso WorkManager (${preferences.tideLeadMinutes} min antes): ${schedule.lowTideEventUtc?.let { Instant.ofEpochMilli(it - leadMs).atZone(timeZone).format(dtFormatter) } ?: "N/A"}")

            logStep(appContext, "=== FIN DE DIAGNÓSTICO ESPECÍFICO DE MAREAS: ÉXITO ===")

            // No delivered, skipped or failed counts are set, because this path never publishes.
            return AlertWorkerExecutionResult(
                decision = AlertWorkerDecision.SUCCESS,
                inputCount = loadResult.inputs.size,
                candidateCount = candidates.size,
                reason = "tide-diagnostic-complete"
            )
        } catch (e: CancellationException) {
            // Same reason as in runDiagnostic: cancellation must not be turned into a FAILURE
            // result.
            throw e
        } catch (e: Exception) {
            // The reason uses its own "tide-diag-exception:" prefix, so results from the two entry
            // points can be told apart.
            logError(appContext, "Excepción durante el diagnóstico de mareas: ${e.message}", e)
            return AlertWorkerExecutionResult(
                decision = AlertWorkerDecision.FAILURE,
                reason = "tide-diag-exception:${e.message}"
            )
        }
    }
}
