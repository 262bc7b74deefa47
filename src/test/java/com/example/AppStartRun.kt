package com.example

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.data.notifications.AlertDeliveryWorker
import com.example.data.remote.CoastalApiClients
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (scripts/start.sh), not a test: starts the app in Robolectric against
 * the stand-in server, saves alert preferences with a destination through the app's own updater,
 * runs the scheduled delivery work and prints what was scheduled and posted.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartRun {
    @Test
    fun start() {
        val app = app()
        grantNotifications(app)
        println("== Marea y Clima started (services at ${CoastalApiClients.baseUrlOverride ?: "the real hosts"})")

        app.alertPreferencesUpdater.update { cadizPreferences() }
        println("== Saved: alerts on, destination Cádiz ($CADIZ_LAT, $CADIZ_LON), quiet hours off")

        val workManager = WorkManager.getInstance(app)
        val names = listOf("automatic-alert-delivery-v1", "tide-alert-high-v1", "tide-alert-low-v1")
        // The tide one-shots are planned in the background once the IHM month is in.
        val deadline = System.currentTimeMillis() + 20_000
        while (names.any { workManager.getWorkInfosForUniqueWork(it).get().isEmpty() } && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
        }
        println("== Scheduled work")
        for (name in names) {
            for (info in workManager.getWorkInfosForUniqueWork(name).get()) {
                val delay = (info.nextScheduleTimeMillis - System.currentTimeMillis()).coerceAtLeast(0) / 60_000
                println("  $name: ${info.state}, runs in ~$delay min, tags=${info.tags.filter { it.startsWith("tide_id") }}")
            }
        }

        val periodic = workManager.getWorkInfosForUniqueWork(names[0]).get().single()
        val result = TestListenableWorkerBuilder<AlertDeliveryWorker>(app)
            .setId(periodic.id)
            .setTags(periodic.tags.toList())
            .build()
            .startWork()
            .get()
        println("== Delivery run: $result")

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
        println("== Posted notifications (${posted.size})")
        for (notification in posted) {
            println("  [${notification.channelId}] ${notification.extras.getString(Notification.EXTRA_TITLE)}: " +
                notification.extras.getString(Notification.EXTRA_TEXT))
        }
    }
}
