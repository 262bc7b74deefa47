package com.example.data.notifications

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.R
import com.example.domain.alerts.AlertCategory
import com.example.domain.alerts.AlertDeliveryOutcome
import com.example.domain.alerts.AlertNotificationHelper
import com.example.domain.alerts.AlertNotificationPublisher
import com.example.domain.alerts.AlertSeverity
import com.example.domain.alerts.NormalizedAlertResult

/**
 * Android implementation of [AlertNotificationPublisher] using NotificationManagerCompat.
 *
 * Maps Category to the correct Notification Channel, uses the centralized [AlertNotificationContentMapper],
 * and returns [AlertDeliveryOutcome.PermissionDenied] if the POST_NOTIFICATIONS permission is not granted on Android 13+.
 */
class SystemAlertNotificationPublisher(
    private val context: Context
) : AlertNotificationPublisher {

    override fun publish(alert: NormalizedAlertResult): AlertDeliveryOutcome {
        // 1. Verify notifications are enabled and granted on this device
        val notificationManager = NotificationManagerCompat.from(context)
        // Checked before the permission, so NotificationsDisabled wins when both would apply.
        if (!notificationManager.areNotificationsEnabled()) {
            return AlertDeliveryOutcome.NotificationsDisabled
        }

        // Check POST_NOTIFICATIONS permission for Android 13+ (SDK 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below SDK 33 there is no runtime permission, so only the enabled check gates
            // delivery.
            val hasPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                return AlertDeliveryOutcome.PermissionDenied
            }
        }

        // 2. Ensure channels are initialized
        AlertNotificationHelper.createNotificationChannels(context)

        // 3. Select target channel based on category
        val channelId = channelForCategory(alert.category)

        // 4. Generate deterministic system notification ID from deduplication ID
        val notificationId = notificationIdFor(alert.deduplicationId)

        // 5. Map presentation content
        val content = AlertNotificationContentMapper.map(alert)

        // Channel creation and content mapping sit outside this try, so their exceptions propagate
        // instead of becoming Failed.
        return try {
            // 6. Create Launch Intent to the app's launcher activity
            val launchIntent = createLaunchIntent(context, alert.category)

            // Using notificationId as request code gives each alert its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes extras when one already matches.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // 7. Build the notification
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(content.title)
                .setContentText(content.text)
                .setPriority(
                    when (alert.severity) {
                        // On Android 8+ the channel's importance overrides this priority; it only
                        // takes effect on older releases.
                        AlertSeverity.HIGH -> NotificationCompat.PRIORITY_HIGH
                        AlertSeverity.CAUTION -> NotificationCompat.PRIORITY_DEFAULT
                        AlertSeverity.INFO -> NotificationCompat.PRIORITY_LOW
                    }
                )
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

            // 8. Publish to system via NotificationManagerCompat
            notificationManager.notify(notificationId, builder.build())

            Log.d("AlertDiag", "Published system notification cat=${alert.category} id=$notificationId channel=$channelId title='${content.title}'")
            AlertDeliveryOutcome.Delivered
        } catch (exception: Exception) {
            // Any failure becomes Failed carrying the exception message, which may be null.
            Log.e("AlertDiag", "Failed to publish system notification cat=${alert.category}: ${exception.message}", exception)
            AlertDeliveryOutcome.Failed(exception.message)
        }
    }

    companion object {

        const val EXTRA_NAVIGATE_TAB = "navigate_tab"

        /**
         * Stable system notification ID generator.
         * Maps the hash of the deduplication ID to a positive, non-zero Int,
         * never returning 999 (mapped to 1000 instead).
         */
        fun notificationIdFor(deduplicationId: String): Int {
            // The same deduplication ID always yields the same ID, so a repeat alert replaces its
            // earlier notification.
            val raw = deduplicationId.hashCode()
            val bounded = when {
                // Negating Int.MIN_VALUE overflows back to itself, so it is mapped explicitly.
                raw == Int.MIN_VALUE -> Int.MAX_VALUE
                raw == 0             -> 1
                // Distinct hashes can collide, e.g. -7 and 7 both give 7, replacing each other's
                // notification.
                raw < 0              -> -raw
                else                 -> raw
            }
            // Result is always in 1..Int.MAX_VALUE and never 999; hashes 999 and 1000 both give
            // 1000.
            return if (bounded == 999) 1000 else bounded
        }


        /**
         * Exhaustive when, so a new AlertCategory fails compilation until it gets a channel.
         */
        fun channelForCategory(category: AlertCategory): String {
            return when (category) {
                AlertCategory.HIGH_TIDE,
                AlertCategory.LOW_TIDE -> "tide_alerts"

                AlertCategory.HIGH_WAVES,
                AlertCategory.BATH_NOT_RECOMMENDED -> "marine_alerts"

                AlertCategory.HEAT,
                AlertCategory.COLD,
                AlertCategory.UV,
                AlertCategory.WIND,
                AlertCategory.RAIN_OR_STORM -> "weather_alerts"
            }
        }

        /**
         * Maps an [AlertCategory] to the navigation extra that should be
         * set on the notification tap intent. Returns null when landing on the default
         * screen is sufficient.
         */
        fun targetTabForCategory(category: AlertCategory): String? = when (category) {
            // Unlike channelForCategory, else lets new categories silently get no tab.
            AlertCategory.HIGH_TIDE,
            AlertCategory.LOW_TIDE,
            AlertCategory.HIGH_WAVES,
            AlertCategory.BATH_NOT_RECOMMENDED -> "MAR"
            // Other categories don't need a specific tab.
            else -> null
        }

        /**
         * Creates a launch [Intent] that opens the app's launcher activity, optionally instructing it
         * to navigate to the tab most relevant to [category]. Returns null when the
         * package manager cannot resolve a launch intent.
         */
        fun createLaunchIntent(context: Context, category: AlertCategory): Intent? {
            // NEW_TASK is required outside an activity context; CLEAR_TASK restarts the launcher
            // activity in a fresh task.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                ?: return null

            targetTabForCategory(category)?.let { tab ->
                intent.putExtra(EXTRA_NAVIGATE_TAB, tab)
            }
            return intent
        }
    }
}
