/*
 * Bundles optional weather readings, wind and precipitation objects, a beach id and a civil date
 * as read-only properties, each defaulting to null so callers set only the values they have.
 */
package com.example.domain.alerts

/**
 * As a data class, its equals, hashCode and copy cover all seventeen properties, so two instances
 * are equal only when every field, nulls included, matches.
 */
data class WeatherAlertEvidence(
    val currentTemperatureC: Double? = null,
    val forecastMaximumTemperatureC: Double? = null,
    val forecastMinimumTemperatureC: Double? = null,
    val uvIndex: Double? = null,
    val windSpeedKmh: Double? = null,
    val currentWindSpeedKmh: Double? = null,
    val hourlyWindSpeedKmh: Double? = null,
    val forecastWindMaximumKmh: Double? = null,
    val windGustKmh: Double? = null,
    val windContext: AlertWindContext? = null,
    val windField: AlertWindField? = null,
    val beachId: String? = null,
    val civilDate: String? = null,
    val precipitationProbabilityPercent: Double? = null,
    val precipitationAmountMm: Double? = null,
    val precipitationField: AlertPrecipitationField? = null,
    val weatherCode: Int? = null
)
