/*
 * Cached forecast holding hourly and daily weather, either of which may be null.
 */
package com.example.data.cache

import com.example.data.model.DailyWeather
import com.example.data.model.HourlyWeather
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForecastCachePayload(
    val hourly: HourlyWeather?,
    val daily: DailyWeather?,
)
