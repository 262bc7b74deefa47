/*
 * Holds a user's alert settings and sanitizes them before use. normalizeAlertPreferences swaps an
 * invalid tide lead or quiet-hour time for its default. It clears the destination fields unless
 * all of them are valid, and keeps the beach only when the beach and the destination are both
 * valid. filterAlertsForDelivery normalizes first and drops every alert when the general switch is
 * off. Otherwise it keeps each alert whose category toggle is on.
 */
package com.example.domain.alerts

import java.time.ZoneId

/**
 * The general switch defaults to off, so no alert passes filterAlertsForDelivery until it is
 * enabled, even though every category toggle starts on.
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
    val preferencesVersion: String = ALERT_PREFERENCES_VERSION
)

/**
 * Every normalized value carries this version, whatever version the input had.
 */
const val ALERT_PREFERENCES_VERSION = "alerts-preferences-v1"

/**
 * Only these lead times survive normalization; for example, 45 becomes the default 60.
 */
private val VALID_TIDE_LEADS: Set<Int> = setOf(30, 60, 120)
/**
 * Accepts 24-hour HH:mm from 00:00 to 23:59, so "24:00" or "8:00" falls back to the default.
 */
private val TIME_PATTERN = Regex("^(?:[01]\\d|2[0-3]):[0-5]\\d$")

/**
 * Because now defaults to the stored updatedAt, the timestamp is kept unless it is negative, in
 * which case it is raised to 0.
 */
internal fun normalizeAlertPreferences(
    value: AlertPreferences,
    now: Long = value.updatedAt,
): AlertPreferences {
    // The timezone counts toward completeness, so an id that ZoneId.of rejects clears the whole
    // destination and the beach along with it.
    val hasCompleteDestination = !value.destinationId.isNullOrBlank() &&
        !value.destinationName.isNullOrBlank() &&
        value.destinationLatitude?.isFinite() == true &&
        value.destinationLatitude in -90.0..90.0 &&
        value.destinationLongitude?.isFinite() == true &&
        value.destinationLongitude in -180.0..180.0 &&
        value.timezoneId?.let { runCatching { ZoneId.of(it) }.isSuccess } == true

    // The beach has no timezone check, and a valid beach alone is not enough because the copy
    // below also requires a complete destination.
    val hasCompleteBeach = !value.beachId.isNullOrBlank() &&
        !value.beachName.isNullOrBlank() &&
        value.beachLatitude?.isFinite() == true &&
        value.beachLatitude in -90.0..90.0 &&
        value.beachLongitude?.isFinite() == true &&
        value.beachLongitude in -180.0..180.0

    val defaults = AlertPreferences()
    return value.copy(
        tideLeadMinutes = value.tideLeadMinutes.takeIf { it in VALID_TIDE_LEADS }
            ?: defaults.tideLeadMinutes,
        quietHoursStart = value.quietHoursStart.takeIf { it.matches(TIME_PATTERN) }
            ?: defaults.quietHoursStart,
        quietHoursEnd = value.quietHoursEnd.takeIf { it.matches(TIME_PATTERN) }
            ?: defaults.quietHoursEnd,
        destinationId = value.destinationId.takeIf { hasCompleteDestination },
        destinationName = value.destinationName.takeIf { hasCompleteDestination },
        destinationLatitude = value.destinationLatitude.takeIf { hasCompleteDestination },
        destinationLongitude = value.destinationLongitude.takeIf { hasCompleteDestination },
        beachId = value.beachId.takeIf { hasCompleteDestination && hasCompleteBeach },
        beachName = value.beachName.takeIf { hasCompleteDestination && hasCompleteBeach },
        beachLatitude = value.beachLatitude.takeIf { hasCompleteDestination && hasCompleteBeach },
        beachLongitude = value.beachLongitude.takeIf { hasCompleteDestination && hasCompleteBeach },
        timezoneId = value.timezoneId.takeIf { hasCompleteDestination },
        updatedAt = now.coerceAtLeast(0),
        preferencesVersion = ALERT_PREFERENCES_VERSION,
    )
}

/**
 * Aplica a política central de preferências aos alertas normalizados.
 */
internal fun filterAlertsForDelivery(
    preferences: AlertPreferences,
    alerts: List<NormalizedAlertResult>,
): List<NormalizedAlertResult> {
    // Only the toggles are read after normalizing, so the cleared location fields cannot change
    // which alerts pass.
    val normalized = normalizeAlertPreferences(preferences)
    if (!normalized.enabledGeneral) return emptyList()
    // The filter keeps the input order, and an alert stays only when the toggle for its category
    // is on.
    return alerts.filter { alert ->
        when (alert.category) {
            AlertCategory.HEAT -> normalized.heatEnabled
            AlertCategory.COLD -> normalized.coldEnabled
            AlertCategory.UV -> normalized.uvEnabled
            AlertCategory.WIND -> normalized.windEnabled
            AlertCategory.RAIN_OR_STORM -> normalized.rainOrStormEnabled
            AlertCategory.HIGH_WAVES -> normalized.highWavesEnabled
            AlertCategory.BATH_NOT_RECOMMENDED -> normalized.bathNotRecommendedEnabled
            AlertCategory.HIGH_TIDE -> normalized.highTideEnabled
            AlertCategory.LOW_TIDE -> normalized.lowTideEnabled
        }
    }
}
