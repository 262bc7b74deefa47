/*
 * Runs as a WorkManager coroutine job that posts one test notification, showing that scheduled
 * work really executes and can reach the user. Before posting, it checks that notifications are
 * enabled and, on Android 13 and later, that POST_NOTIFICATIONS is granted, ending the work as a
 * failure if either is missing. Each outcome is written both to Logcat and to
 * AlertDiagnosticLogBuffer.
 */
package com.example.data.notifications

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.R
import com.example.domain.alerts.AlertNotificationHelper

class DiagnosticOneMinuteWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        Log.d("AlertDiag", "DiagnosticOneMinuteWorker starting execution id=$id")
        AlertDiagnosticLogBuffer.log(applicationContext, "DiagOneMin", "Inicio de ejecución del trabajo de 1 minuto id=$id")

        val notificationManager = NotificationManagerCompat.from(applicationContext)
        // With notifications blocked, nothing is built and the work ends as a failure, which
        // WorkManager does not retry.
        if (!notificationManager.areNotificationsEnabled()) {
            val msg = "EJECUCIÓN CANCELADA: Notificaciones del sistema desactivadas en los ajustes de Android"
            Log.w("AlertDiag", msg)
            AlertDiagnosticLogBuffer.log(applicationContext, "DiagOneMin", msg)
            return Result.failure()
        }

        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older versions
        // rely on the enabled check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                val msg = "EJECUCIÓN CANCELADA: Permiso POST_NOTIFICATIONS no concedido"
                Log.w("AlertDiag", msg)
                AlertDiagnosticLogBuffer.log(applicationContext, "DiagOneMin", msg)
                return Result.failure()
            }
        }

        // Channels are set up before posting, because on Android 8 and later a notification whose
        // channel does not exist is not shown.
        AlertNotificationHelper.createNotificationChannels(applicationContext)

        val channelId = "weather_alerts"

        // PRIORITY_HIGH only matters on Android 7.1 and older, since later versions take
        // importance from the channel, and auto-cancel dismisses the notification when it is
        // tapped.
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Prueba WorkManager")
            .setContentText("El trabajo programado se ha ejecutado correctamente.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)

        // Any exception from notify, such as a permission revoked after the check above, turns
        // into a failure result instead of crashing the worker.
        return try {
            notificationManager.notify(DIAGNOSTIC_NOTIFICATION_ID, notification.build())
            val msg = "ÉXITO: Notificación diagnóstica enviada correctamente (ID 99999, canal $channelId)"
            Log.d("AlertDiag", msg)
            AlertDiagnosticLogBuffer.log(applicationContext, "DiagOneMin", msg)
            Result.success()
        } catch (e: Exception) {
            val msg = "ERROR al publicar notificación diagnóstica: ${e.message}"
            Log.e("AlertDiag", msg, e)
            // The stack trace is cut to its first 300 characters before it goes into the buffer.
            AlertDiagnosticLogBuffer.log(applicationContext, "DiagOneMin", msg + "\nStack: ${e.stackTraceToString().take(300)}")
            Result.failure()
        }
    }
}

/**
 * Because the ID never changes, each run replaces the earlier diagnostic notification instead of
 * adding another one.
 */
internal const val DIAGNOSTIC_NOTIFICATION_ID = 99999

internal const val DIAGNOSTIC_ONE_MINUTE_WORK_NAME = "diagnostic-one-minute-v1"
