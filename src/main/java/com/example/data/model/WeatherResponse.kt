/*
 * Top-level weather response mapped by a Moshi-generated adapter; elevation and daily default to
 * null when their keys are missing.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeatherResponse(
    val latitude: Double,
    val longitude: Double,
    val elevation: Double? = null,
    val current: CurrentWeather?,
    val hourly: HourlyWeather?,
    val daily: DailyWeather? = null
)
