/*
 * Builds the alert delivery worker's dependencies from one application context. A single
 * preference reader, which falls back to default AlertPreferences when storage returns null, feeds
 * the input loader, the tide source's lead time and the destination-identity function. Each of
 * them re-reads storage whenever it is invoked, so none of them holds onto a copy of the
 * preferences.
 */
package com.example.data.notifications

import android.content.Context
import com.example.data.alerts.IhmAlertSnapshotSource
import com.example.data.alerts.LoadBackgroundAlertInputsUseCase
import com.example.data.alerts.OpenMeteoAlertSnapshotSource
import com.example.data.alerts.OpenMeteoMarineAlertSnapshotSource
import com.example.data.local.CoastalDatabase
import com.example.data.remote.CoastalApiClients
import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.SharedAlertPreferencesStorage
import java.util.Locale

internal class AlertDeliveryWorkerDependenciesFactory(
    context: Context,
) {
    /**
     * Keeps the application context rather than the caller's context, which may be shorter-lived.
     */
    private val appContext = context.applicationContext

    fun create(): AlertDeliveryWorkerDependencies {
        val storage = SharedAlertPreferencesStorage(appContext)
        val read = {
            storage.read() ?: AlertPreferences()
        }
        val database = CoastalDatabase.getDatabase(appContext)
        // The tide source gets tideLeadMinutes through a lambda, so the value comes from
        // preferences each time that lambda runs rather than being fixed here.
        val loader = LoadBackgroundAlertInputsUseCase(
            preferences = read,
            sources = listOf(
                OpenMeteoAlertSnapshotSource(CoastalApiClients.weatherService),
                OpenMeteoMarineAlertSnapshotSource(CoastalApiClients.marineService, CoastalApiClients.weatherService),
                IhmAlertSnapshotSource.create(database, { read().tideLeadMinutes }),
            )
        )
        // Returns a colon-joined key built from the destination, beach, timezone, the listed alert
        // toggles and quiet-hours settings, or null when general alerts are off or no destination
        // id is set. Changing any of these fields changes the key.
        val readDestinationIdentity = {
            val p = read()
            if (p.enabledGeneral && !p.destinationId.isNullOrBlank()) {
                // Coordinates are formatted with Locale.US to four decimals, so 41.38791 becomes
                // 41.3879 whatever the device locale, and a null coordinate becomes an empty
                // segment.
                listOf(
                    p.destinationId.orEmpty(),
                    p.destinationLatitude?.let { String.format(Locale.US, "%.4f", it) }.orEmpty(),
                    p.destinationLongitude?.let { String.format(Locale.US, "%.4f", it) }.orEmpty(),
                    p.beachId,
                    p.beachLatitude?.let { String.format(Locale.US, "%.4f", it) }.orEmpty(),
                    p.beachLongitude?.let { String.format(Locale.US, "%.4f", it) }.orEmpty(),
                    p.timezoneId,
                    p.enabledGeneral,
                    p.heatEnabled,
                    p.coldEnabled,
                    p.uvEnabled,
                    p.windEnabled,
                    p.rainOrStormEnabled,
                    p.highWavesEnabled,
                    p.bathNotRecommendedEnabled,
                    p.highTideEnabled,
                    p.lowTideEnabled,
                    p.quietHoursEnabled,
                    p.quietHoursStart,
                    p.quietHoursEnd
                ).joinToString(":")
            } else {
                null
            }
        }
        return AlertDeliveryWorkerDependencies(
            loader = loader,
            process = AlertDeliveryFactory(appContext).processAlertDeliveryUseCase,
            readDestinationIdentity = readDestinationIdentity
        )
    }
}
