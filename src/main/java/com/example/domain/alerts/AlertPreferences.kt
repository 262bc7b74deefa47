package com.example.domain.alerts

/**
 * Defaults switch every category on but leave enabledGeneral off. Quiet hours are "HH:mm" strings
 * whose default window crosses midnight (23:00 to 08:00), so start can be later than end.
 * Destination, beach and timezone default to null.
 */
data class AlertPreferences(
    val enabledGeneral: Boolean = false,
    val heatEnabled: Boolean = true,
    val coldEnabled: Boolean = true,
    val uvEnabled: Boolean = true,
    val windEnabled: Boolean = true,
    val rainOrStormEnabled: Boolean = true,
    val highWavesEnabled: Boolean = true,
    val bathNotRecommendedEnabled: Boolean = true,
    val highTideEnabled: Boolean = true,
    val lowTideEnabled: Boolean = true,
    val tideLeadMinutes: Int = 60,
    val quietHoursEnabled: Boolean = true,
    val quietHoursStart: String = "23:00",
    val quietHoursEnd: String = "08:00",
    val destinationId: String? = null,
    val destinationName: String? = null,
    val destinationLatitude: Double? = null,
    val destinationLongitude: Double? = null,
    val beachId: String? = null,
    val beachName: String? = null,
    val beachLatitude: Double? = null,
    val beachLongitude: Double? = null,
    val timezoneId: String? = null,
    val hasRequestedPermission: Boolean = false,
    val updatedAt: Long = 0L,
    val preferencesVersion: String = "alerts-preferences-v1"
)
