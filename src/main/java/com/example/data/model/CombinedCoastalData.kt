/*
 * Holds one coastal spot's combined weather, ocean, tide and sun readings as a single immutable
 * value that Moshi can convert to and from JSON. The type nests itself through dailyForecasts, so
 * one object can carry per-day entries of the same shape.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at compile time. Fields with Kotlin defaults, such as tideStatus
 * falling back to NOT_AVAILABLE, take that default when the JSON omits them. Non-null fields
 * without defaults must be present, or parsing fails.
 */
@JsonClass(generateAdapter = true)
data class CombinedCoastalData(
    val latitude: Double,
    val longitude: Double,
    val spotName: String,
    val timestamp: Long,

    // Atmosphere Data
    val currentTemp: Double,
    val feelsLike: Double,
    val humidity: Int,
    val precipitation: Double,
    val weatherCode: Int,
    val windSpeedKnots: Double,
    val windDirection: Double,
    val uvIndex: Double,

    // Ocean Data
    val waveHeight: Double?,
    val wavePeriod: Double?,
    val waveDirection: Double?,

    // Forecast
    val hourlyForecast: List<HourlyForecastItem>,
    val tidePrediction: TidePrediction? = null,
    val dailyForecasts: List<CombinedCoastalData>? = null,
    val spotWindSpeedKnots: Double? = null,
    val spotWindDirection: Double? = null,
    val solarInfo: SolarInfo,

    val tideStatus: OfficialTideStatus = OfficialTideStatus.NOT_AVAILABLE,

    // Daily Bounds
    val dailyTempMax: Double? = null,
    val dailyTempMin: Double? = null,
    val dailyFeelsLikeMax: Double? = null,
    val dailyFeelsLikeMin: Double? = null,
    val dailyPrecipitationProbabilityMax: Int? = null,
    val dailyPrecipitationSum: Double? = null,
    val dailyWindSpeedMaxKnots: Double? = null,
    val dailyWindDirectionDominant: Double? = null,

    // Pressure
    val pressureMsl: Double? = null,
    val dailyPressureMsl: Double? = null,

    // Elevation
    val elevation: Double? = null
)
