/*
 * Kinds of reading or assessment that alert evidence can rest on: temperature, UV, wind, storm,
 * precipitation, wave, bathing and tide.
 */
package com.example.domain.alerts

enum class AlertEvidenceKind {
    CURRENT_TEMPERATURE,
    FORECAST_MAX_TEMPERATURE,
    FORECAST_MIN_TEMPERATURE,
    UV_INDEX,
    CURRENT_WIND_SPEED,
    HOURLY_WIND_SPEED,
    FORECAST_WIND_MAX,
    STORM_CODE,
    STORM_WITH_HAIL_CODE,
    FORECAST_PRECIPITATION_SUM,
    FORECAST_PRECIPITATION_PROBABILITY_AND_SUM,
    SIGNIFICANT_WAVE_HEIGHT,
    BATH_ASSESSMENT,
    TIDE_EVENT
}
