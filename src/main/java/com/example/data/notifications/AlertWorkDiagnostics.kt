/*
 * Builds a readable report of WorkManager's state for a fixed set of unique alert work names.
 * queryAndLogWorkStatus looks up each name and formats every WorkInfo record, mapping its stop
 * reason through formatStopReason. It mirrors each record to Logcat, stores the whole report in
 * AlertDiagnosticLogBuffer and then returns it.
 */
package com.example.data.notifications

import android.content.Context
import android.util.Log
import androidx.work.WorkManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AlertWorkDiagnostics {
    /**
     * This tag is used only for the buffered report; the Logcat lines below use "AlertDiag"
     * instead.
     */
    private const val TAG = "WorkDiagnostics"

    /**
     * Formatea el código entero de término (stop reason) de WorkInfo con su significado legible.
     */
    fun formatStopReason(stopReason: Int): String {
        // The codes of WorkInfo.STOP_REASON_*. Codes not listed fall through to null.
        val name = when (stopReason) {
            -256 -> "NOT_STOPPED"
            1 -> "CANCELLED_BY_APP"
            2 -> "PREEMPT"
            3 -> "TIMEOUT"
            4 -> "DEVICE_STATE"
            5 -> "CONSTRAINT_BATTERY_NOT_LOW"
            6 -> "CONSTRAINT_CHARGING"
            7 -> "CONSTRAINT_CONNECTIVITY"
            8 -> "CONSTRAINT_DEVICE_IDLE"
            9 -> "CONSTRAINT_STORAGE_NOT_LOW"
            10 -> "QUOTA"
            11 -> "BACKGROUND_DISABLE"
            12 -> "APP_STANDBY"
            13 -> "USER"
            14 -> "SYSTEM_PROCESSING"
            15 -> "ESTIMATED_APP_LAUNCH_TIME_CHANGED"
            -512 -> "UNKNOWN"
            else -> null
        }
        // For example, 3 becomes "3 — TIMEOUT", while an unlisted code such as 99 becomes just
        // "99".
        return if (name != null) {
            "$stopReason — $name"
        } else {
            stopReason.toString()
        }
    }

    fun queryAndLogWorkStatus(context: Context): String {
        val appContext = context.applicationContext
        val workManager = WorkManager.getInstance(appContext)
        val workNames = listOf(
            ALERT_PERIODIC_WORK_NAME,
            ALERT_TIDE_HIGH_WORK_NAME,
            ALERT_TIDE_LOW_WORK_NAME,
            ALERT_DIAGNOSTIC_WORK_NAME,
            DIAGNOSTIC_ONE_MINUTE_WORK_NAME,
        )
        
        // Locale.US keeps the timestamp format independent of the device language.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val timeStr = sdf.format(Date())
        val sb = StringBuilder()
        sb.appendLine("=== CONSULTA ESTADO WORKMANAGER ($timeStr) ===")
        
        Log.d("AlertDiag", "=== WORKMANAGER DIAGNOSTIC QUERY ($timeStr) ===")

        for (name in workNames) {
            // get() blocks the calling thread until WorkManager answers. Any failure is caught and
            // treated as an empty list, so a failed lookup is reported as NO ENCONTRADO rather
            // than thrown.
            val infos = runCatching { workManager.getWorkInfosForUniqueWork(name).get() }.getOrNull() ?: emptyList()
            if (infos.isEmpty()) {
                val line = "Trabajo '$name': NO ENCONTRADO"
                sb.appendLine(line)
                Log.d("AlertDiag", line)
                continue
            }

            // One unique name can map to several WorkInfo records, so the count is shown and each
            // record is listed.
            sb.appendLine("Trabajo '$name': (${infos.size} reg)")
            for (info in infos) {
                val stopReasonText = formatStopReason(info.stopReason)
                val details = buildString {
                    appendLine("  • ID: ${info.id}")
                    appendLine("    Estado: ${info.state}")
                    appendLine("    Intentos: ${info.runAttemptCount}")
                    appendLine("    Tags: ${info.tags.joinToString(", ")}")
                    appendLine("    Parada/Error: $stopReasonText")
                    appendLine("    Datos Salida: ${info.outputData}")
                }
                sb.append(details)
                // Logcat gets a one-line form of each record, while the report keeps the
                // multi-line layout.
                Log.d("AlertDiag", "Work '$name' id=${info.id} state=${info.state} attempts=${info.runAttemptCount} tags=${info.tags} stopReason=$stopReasonText output=${info.outputData}")
            }
        }
        sb.appendLine("==============================================")
        val fullText = sb.toString()

        // The report is buffered in one call, only after every name has been processed.
        AlertDiagnosticLogBuffer.log(appContext, TAG, fullText)
        return fullText
    }

    fun logWorkStatus(context: Context) {
        // Runs the same query and logging for callers that don't need the text.
        queryAndLogWorkStatus(context)
    }
}
