/*
 * Drives the alert pipeline end to end under Robolectric, against CoastalTestServer. App start and
 * boot turn saved preferences into unique WorkManager work, and saving through the app's updater
 * also plans tide one-shots. AlertDeliveryWorker runs then post notifications on one channel per
 * alert kind. setUp wipes the database and WorkManager, points the API clients at the test server
 * and grants the notification permission; tearDown restores the real hosts. Assertions read work
 * by unique name and read notifications from the Robolectric shadow.
 */
package com.example

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.data.notifications.AlertBootReceiver
import com.example.data.notifications.AlertDeliveryWorker
import com.example.data.notifications.AlertWorkDiagnostics
import com.example.data.notifications.AlertWorkScheduler
import com.example.data.notifications.DiagnosticOneMinuteWorker
import com.example.data.notifications.WorkManagerAlertWorkClient
import com.example.domain.alerts.AlertNotificationHelper
import com.example.domain.alerts.AlertPermissionState
import com.example.presentation.MainTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1-5 and 7-9: app start, boot, saving preferences, delivery runs, diagnostics, the tap. */
@RunWith(RobolectricTestRunner::class)
class AlertPipelineTest {
    private lateinit var server: CoastalTestServer
    private val notificationManager get() = app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        // Reset comes first so that work or delivery history left by an earlier test cannot show
        // up in this one's assertions.
        resetAppState()
        server = CoastalTestServer().install()
        // Granted up front; notificationHelperPostsTheTestNotification expects GRANTED as its
        // starting state.
        grantNotifications()
    }

    /**
     * Clears the global base URL override and shuts the server down, so later tests do not send
     * requests to a dead port.
     */
    @After
    fun tearDown() = server.close()

    /**
     * Blocks on the future. An empty list means no work with that unique name is known, which
     * differs from a CANCELLED entry that is kept until pruned.
     */
    private fun workStates(name: String): List<WorkInfo.State> =
        WorkManager.getInstance(app()).getWorkInfosForUniqueWork(name).get().map { it.state }

    /**
     * Polls every 100 ms and fails with an IllegalStateException after 20 seconds; used for work
     * the app plans in the background.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            Thread.sleep(100)
        }
    }

    /** Runs the worker as WorkManager does: startWork, off the main thread. */
    private fun runDelivery(input: Data = Data.EMPTY): ListenableWorker.Result =
        TestListenableWorkerBuilder<AlertDeliveryWorker>(app()).setInputData(input).build().startWork().get()

    /**
     * Cumulative over the whole test: each read includes notifications from earlier runs, and the
     * count of 6 after the second run relies on this.
     */
    private fun posted(): List<Notification> = shadowOf(notificationManager).allNotifications

    @Test
    fun appStartCreatesChannelsAndReconcilesSavedPreferences() {
        // Robolectric has already created the application before the test body runs, so the three
        // channels exist without calling onCreate.
        for (id in listOf("weather_alerts", "marine_alerts", "tide_alerts")) {
            assertNotNull(notificationManager.getNotificationChannel(id))
        }
        savePreferences(cadizPreferences())
        // onCreate is called again by hand so that the app reconciles the preferences just written
        // straight to storage.
        app().onCreate()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), workStates("automatic-alert-delivery-v1"))

        savePreferences(cadizPreferences().copy(enabledGeneral = false))
        app().onCreate()
        // Disabling alerts cancels the periodic work; its entry stays as CANCELLED rather than
        // vanishing.
        assertEquals(listOf(WorkInfo.State.CANCELLED), workStates("automatic-alert-delivery-v1"))
    }

    @Test
    fun bootReceiverReconcilesOnlyOnItsActions() {
        savePreferences(cadizPreferences())
        // An unrelated broadcast must not schedule anything, so no work with that name exists
        // afterwards.
        AlertBootReceiver().onReceive(app(), Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        assertTrue(workStates("automatic-alert-delivery-v1").isEmpty())

        AlertBootReceiver().onReceive(app(), Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), workStates("automatic-alert-delivery-v1"))
    }

    @Test
    fun savingPreferencesSchedulesDeliveryAndTideWork() {
        // The updater both stores and schedules: the periodic work is already enqueued on return,
        // with no waiting.
        app().alertPreferencesUpdater.update { cadizPreferences() }
        assertEquals(listOf(WorkInfo.State.ENQUEUED), workStates("automatic-alert-delivery-v1"))
        // The tide one-shots are planned from the IHM month of the nearest port.
        waitFor { workStates("tide-alert-high-v1").isNotEmpty() && workStates("tide-alert-low-v1").isNotEmpty() }
        // The recorded path must show the tide month request, so the plan came from the test
        // server.
        assertTrue(server.paths.any { it.startsWith("/api-ihm/getmarea") && "request=gettide" in it })

        app().alertPreferencesUpdater.update { it.copy(enabledGeneral = false) }
        assertEquals(listOf(WorkInfo.State.CANCELLED), workStates("automatic-alert-delivery-v1"))
        assertTrue(workStates("tide-alert-high-v1").all { it == WorkInfo.State.CANCELLED })
    }

    @Test
    fun deliveryRunPostsEachAlertOnceOnItsChannelAndTheTapOpensItsTab() {
        // Waits for the tide planning started by the update, so that planning is not still running
        // alongside the delivery run.
        app().alertPreferencesUpdater.update { cadizPreferences() }
        waitFor { workStates("tide-alert-low-v1").isNotEmpty() }

        val first = runDelivery()
        assertTrue(first is ListenableWorker.Result.Success)
        // Titles grouped by channel: weather, marine and tide alerts each go to their own channel.
        val byChannel = posted().groupBy({ it.channelId }, { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(setOf("Calor intenso", "Viento fuerte observado", "Radiación UV elevada"), byChannel["weather_alerts"]!!.toSet())
        assertEquals(listOf("Oleaje elevado estimado"), byChannel["marine_alerts"])
        assertEquals(setOf("Próxima pleamar", "Próxima bajamar"), byChannel["tide_alerts"]!!.toSet())
        // Six in all: three weather alerts, one marine alert, and the next high and low tide from
        // the server's month.
        assertEquals(6, first.outputData.getInt("alert_delivered", -1))

        // The history kept in Room stops a second run from posting the same alerts again.
        val second = runDelivery()
        // Nothing new is delivered, and the total posted stays at the first run's six.
        assertEquals(0, second.outputData.getInt("alert_delivered", -1))
        assertEquals(6, posted().size)

        // Tapping the marine alert opens the launcher activity on the sea tab.
        val marine = posted().first { it.channelId == "marine_alerts" }
        // savedIntent is the Intent wrapped in the PendingIntent; it then launches the activity as
        // a tap would.
        val tap = shadowOf(marine.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, tap).create().get()
        // The launched activity must land on the sea tab, and the first child of its content view
        // must be a TextView reading Mar.
        assertEquals(MainTab.MAR, activity.selectedTab)
        assertEquals("Mar", (activity.findViewById<android.view.View>(android.R.id.content) as android.view.ViewGroup)
            .getChildAt(0).let { (it as TextView).text.toString() })
    }

    @Test
    fun tideOneShotKeepsOnlyItsTideType() {
        app().alertPreferencesUpdater.update { cadizPreferences() }
        waitFor { workStates("tide-alert-low-v1").isNotEmpty() }

        // target_work_name makes this run act as the low tide one-shot, so it delivers only the
        // low tide and none of the weather or marine alerts.
        val result = runDelivery(Data.Builder().putString("target_work_name", "tide-alert-low-v1").build())
        assertEquals(1, result.outputData.getInt("alert_delivered", -1))
        assertEquals(listOf("Próxima bajamar"), posted().map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals("tide_alerts", posted().single().channelId)
    }

    @Test
    fun failingSourcesAskForARetryAndBlockedNotificationsPostNothing() {
        savePreferences(cadizPreferences())
        // Every request now gets a 500, and the worker answers Retry instead of Success.
        server.failing = true
        assertTrue(runDelivery() is ListenableWorker.Result.Retry)

        server.failing = false
        // With notifications off, the helper reports BLOCKED_OR_DISABLED. The run still finds
        // alerts, counts them as skipped and posts none.
        shadowOf(notificationManager).setNotificationsEnabled(false)
        assertEquals(AlertPermissionState.BLOCKED_OR_DISABLED, AlertNotificationHelper.checkPermissionState(app(), false))
        val result = runDelivery()
        assertEquals(0, result.outputData.getInt("alert_delivered", -1))
        assertTrue(result.outputData.getInt("alert_skipped", 0) > 0)
        assertTrue(posted().isEmpty())
    }

    @Test
    fun notificationHelperPostsTheTestNotification() {
        assertEquals(AlertPermissionState.GRANTED, AlertNotificationHelper.checkPermissionState(app(), false))
        // A fresh install on Android 13+: the permission is not granted yet, so notifications read as off.
        shadowOf(app()).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(notificationManager).setNotificationsEnabled(false)
        // Same denied state, two answers: false as the second argument gives NOT_REQUESTED, and
        // true gives BLOCKED_OR_DISABLED.
        assertEquals(AlertPermissionState.NOT_REQUESTED, AlertNotificationHelper.checkPermissionState(app(), false))
        assertEquals(AlertPermissionState.BLOCKED_OR_DISABLED, AlertNotificationHelper.checkPermissionState(app(), true))
        grantNotifications()
        shadowOf(notificationManager).setNotificationsEnabled(true)
        // The test notification goes to the weather channel and names the destination passed in.
        AlertNotificationHelper.sendTestNotification(app(), "Cádiz")
        val test = posted().single()
        assertEquals("weather_alerts", test.channelId)
        assertTrue(test.extras.getString(Notification.EXTRA_TEXT)!!.contains("Cádiz"))
        AlertNotificationHelper.openAppSettings(app())
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app()).nextStartedActivity.action)
    }

    @Test
    fun diagnosticsEnqueueReportAndPost() {
        // runDiagnostic enqueues the diagnostic work. The automatic work is never scheduled in
        // this test, so the report shows it as not found.
        AlertWorkScheduler(WorkManagerAlertWorkClient(app()), { cadizPreferences() }).runDiagnostic()
        val report = AlertWorkDiagnostics.queryAndLogWorkStatus(app())
        assertTrue(report, report.contains("Trabajo 'diagnostic-alert-delivery-v1': (1 reg)"))
        assertTrue(report.contains("Trabajo 'automatic-alert-delivery-v1': NO ENCONTRADO"))
        assertTrue(report, report.contains("Parada/Error: -256 — NOT_STOPPED"))
        // Stop reasons format as "code — name". A code with no known name, such as 99, comes back
        // as the bare number.
        assertEquals("-512 — UNKNOWN", AlertWorkDiagnostics.formatStopReason(-512))
        assertEquals("7 — CONSTRAINT_CONNECTIVITY", AlertWorkDiagnostics.formatStopReason(7))
        assertEquals("99", AlertWorkDiagnostics.formatStopReason(99))

        // Run directly; on success it posts a single notification titled Prueba WorkManager.
        val result = TestListenableWorkerBuilder<DiagnosticOneMinuteWorker>(app()).build().startWork().get()
        assertTrue(result is ListenableWorker.Result.Success)
        assertEquals("Prueba WorkManager", posted().single().extras.getString(Notification.EXTRA_TITLE))
    }
}
