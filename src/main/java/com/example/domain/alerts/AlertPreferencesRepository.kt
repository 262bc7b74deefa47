/*
 * Keeps alert preferences in a StateFlow that is seeded once from storage when the repository is
 * built. Each change runs a transform on the current value, passes the result through
 * normalizeAlertPreferences with the injected clock, saves it, then publishes it.
 * updateDestination is a shortcut that replaces every destination and beach field in one update.
 */
package com.example.domain.alerts

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class AlertPreferencesRepository(
    private val storage: AlertPreferencesStorage,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // load() runs during construction, so storage is read only here.
    private val _preferences = MutableStateFlow(load())
    val preferences: StateFlow<AlertPreferences> = _preferences.asStateFlow()

    fun update(transform: (AlertPreferences) -> AlertPreferences) {
        val saved = normalizeAlertPreferences(
            value = transform(_preferences.value),
            now = now(),
        )
        // Saving first means a write that throws leaves the published value unchanged.
        storage.write(saved)
        _preferences.value = saved
    }

    /**
     * Persiste o destino canônico validado para as leituras de runtime.
     */
    fun updateDestination(
        id: String,
        name: String,
        latitude: Double?,
        longitude: Double?,
        timezoneId: String,
        beachId: String? = null,
        beachName: String? = null,
        beachLatitude: Double? = null,
        beachLongitude: Double? = null,
    ) {
        update { current ->
            current.copy(
                destinationId = id,
                destinationName = name,
                destinationLatitude = latitude,
                destinationLongitude = longitude,
                beachId = beachId,
                beachName = beachName,
                beachLatitude = beachLatitude,
                beachLongitude = beachLongitude,
                timezoneId = timezoneId,
            )
        }
    }

    private fun load(): AlertPreferences {
        val stored = runCatching { storage.read() }.getOrNull()
        // A failed read gives null, and null or any other version falls back to defaults.
        return if (stored?.preferencesVersion == ALERT_PREFERENCES_VERSION) {
            normalizeAlertPreferences(stored)
        } else {
            AlertPreferences()
        }
    }
}
