/*
 * Holds the comparable snapshot whose equality decides whether alert scheduling must change.
 */
package com.example.data.notifications

/**
 * Data-class equality covers every property, so changing any one of them, even a display name,
 * counts as a scheduling change.
 */
internal data class AlertSchedulingKey(
    val enabledGeneral: Boolean,
    val heatEnabled: Boolean,
    val coldEnabled: Boolean,
    val uvEnabled: Boolean,
    val windEnabled: Boolean,
    val rainOrStormEnabled: Boolean,
    val highWavesEnabled: Boolean,
    val bathNotRecommendedEnabled: Boolean,
    val highTideEnabled: Boolean,
    val lowTideEnabled: Boolean,
    val tideLeadMinutes: Int,
    val quietHoursEnabled: Boolean,
    val quietHoursStart: String,
    val quietHoursEnd: String,
    val destinationId: String?,
    val destinationName: String?,
    val destinationLatitude: Double?,
    val destinationLongitude: Double?,
    val beachId: String?,
    val beachName: String?,
    val beachLatitude: Double?,
    val beachLongitude: Double?,
    val timezoneId: String?,
)
