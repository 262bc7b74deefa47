/*
 * Wires the alert feature once per process in onCreate: one SharedAlertPreferencesStorage backs
 * one AlertPreferencesRepository, and the scheduling runtime and the preferences updater both read
 * it through lambdas, so each call sees the repository's current value rather than the value at
 * startup. The updater gets the repository's update as its save step and the runtime's
 * onPreferencesSaved as its afterSave step. Startup then creates notification channels and only
 * afterwards reconciles scheduling with the stored preferences.
 */
package com.example

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.example.data.notifications.AlertPreferencesSchedulingUpdater
import com.example.data.notifications.AlertSchedulingRuntime
import com.example.domain.alerts.AlertNotificationHelper
import com.example.domain.alerts.AlertPreferencesRepository
import com.example.domain.alerts.SharedAlertPreferencesStorage

class MareaYClimaApplication : Application(), Configuration.Provider {
    /**
     * WorkManager initialises on demand from this configuration, so it also works where no
     * startup provider runs (Robolectric).
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Saves alert preferences and the destination; every saved change reaches the scheduling.
     */
    lateinit var alertPreferencesUpdater: AlertPreferencesSchedulingUpdater
        private set

    override fun onCreate() {
        super.onCreate()

        val appContext = applicationContext
        val storage = SharedAlertPreferencesStorage(appContext)
        val preferencesRepository = AlertPreferencesRepository(storage)
        val schedulingRuntime = AlertSchedulingRuntime(
            context = appContext,
            preferences = { preferencesRepository.preferences.value }
        )
        // Assigned inside onCreate, before the startup run, so the lateinit property is set by the
        // time onCreate returns; reading it earlier throws UninitializedPropertyAccessException.
        alertPreferencesUpdater = AlertPreferencesSchedulingUpdater(
            read = { preferencesRepository.preferences.value },
            save = preferencesRepository::update,
            afterSave = schedulingRuntime::onPreferencesSaved,
        )
        AlertApplicationStartup(
            createChannels = { AlertNotificationHelper.createNotificationChannels(appContext) },
            reconcileScheduling = { schedulingRuntime.reconcileAtStartup(preferencesRepository.preferences.value) }
        ).run()
    }
}
