package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Only temperature_2m must be present and non-null; other fields may be missing or null. time is
 * the provider's local time of the reading.
 */
@JsonClass(generateAdapter = true)
data class CurrentWeather(
    val temperature_2m: Double,
    val relative_humidity_2m: Double?,
    val apparent_temperature: Double?,
    val precipitation: Double?,
    val weather_code: Int?,
    val wind_speed_10m: Double?,
    val wind_direction_10m: Double?,
    val uv_index: Double?,
    val pressure_msl: Double? = null,
    val time: String?
)
