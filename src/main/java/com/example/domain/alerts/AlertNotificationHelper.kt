/*
 * Android-side helpers for alert notifications. They find an Activity behind a Context, map
 * notification permission to AlertPermissionState, register the weather, marine and tide channels,
 * post a test notification and open the app's system settings page. No state is held. Channel ids
 * are plain strings, so the id given to NotificationCompat.Builder must match one created in
 * createNotificationChannels. sendTestNotification creates the channels itself before posting, so
 * it does not depend on call order.
 */
package com.example.domain.alerts

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.example.R

object AlertNotificationHelper {
    /**
     * Follows baseContext through the wrapper chain and returns the first Activity found. It
     * returns null once a context that is not a ContextWrapper is reached.
     */
    fun findActivity(context: Context): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    fun checkPermissionState(context: Context, hasRequested: Boolean): AlertPermissionState {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android 13 notifications also report disabled while the permission is not granted,
        // so this counts as BLOCKED_OR_DISABLED only before Android 13 or once the permission is granted.
        val notificationsEnabled = notificationManager.areNotificationsEnabled()
        // Before Android 13 there is no runtime notification permission, so only the user's
        // enabled switch decides the state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return if (notificationsEnabled) AlertPermissionState.NOT_REQUIRED else AlertPermissionState.BLOCKED_OR_DISABLED
        }
        val isGranted = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (isGranted) {
            return if (notificationsEnabled) AlertPermissionState.GRANTED else AlertPermissionState.BLOCKED_OR_DISABLED
        }
        // The rationale check needs an Activity. Without one it counts as false, and the result
        // then rests only on hasRequested.
        val activity = findActivity(context)
        val shouldShowRationale = activity?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) ?: false
        // A rationale means the user refused but may be asked again (DENIED). A past request with
        // no rationale is treated as blocked. Without a past request, the state is NOT_REQUESTED.
        return when {
            shouldShowRationale -> AlertPermissionState.DENIED
            hasRequested -> AlertPermissionState.BLOCKED_OR_DISABLED
            else -> AlertPermissionState.NOT_REQUESTED
        }
    }

    fun createNotificationChannels(context: Context) {
        // Channels exist only from Android 8. On older versions nothing is registered, and the
        // builder's priority governs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            
            val weatherChannel = NotificationChannel(
                "weather_alerts",
                "Meteorología",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Avisos estimados de temperatura, UV, viento y lluvia."
            }
            
            val marineChannel = NotificationChannel(
                "marine_alerts",
                "Mar",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Avisos estimados de oleaje y condiciones de baño."
            }
            
            val tideChannel = NotificationChannel(
                "tide_alerts",
                "Mareas",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Avisos informativos de próximas pleamares y bajamares."
            }
            
            // The ids registered here ("weather_alerts", "marine_alerts", "tide_alerts") are the
            // ones builders must name for their notifications to show on Android 8 and later.
            notificationManager.createNotificationChannel(weatherChannel)
            notificationManager.createNotificationChannel(marineChannel)
            notificationManager.createNotificationChannel(tideChannel)
        }
    }

    fun sendTestNotification(context: Context, destinationName: String) {
        createNotificationChannels(context)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // These flags open the launcher activity in a fresh task, clearing any task already open
        // for the app.
        launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 999 with FLAG_UPDATE_CURRENT reuses and refreshes one pending intent across
        // tests. From Android 12 a mutability flag is required, so FLAG_IMMUTABLE is set.
        val pendingIntent = PendingIntent.getActivity(
            context,
            999,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Posts on the weather channel, and setAutoCancel dismisses the notification when tapped.
        val builder = NotificationCompat.Builder(context, "weather_alerts")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Notificación de prueba")
            .setContentText("Los avisos de Marea y Clima están preparados para $destinationName.")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // The fixed id 999 makes each new test notification replace the previous one instead of
        // stacking.
        notificationManager.notify(999, builder.build())
    }

    fun openAppSettings(context: Context) {
        // Targets this app's page in system settings. FLAG_ACTIVITY_NEW_TASK lets it start from a
        // non-Activity context.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
