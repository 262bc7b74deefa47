/*
 * Cached pairing of current conditions with optional daily weather, stored as JSON.
 */
package com.example.data.cache

import com.example.data.model.CurrentWeather
import com.example.data.model.DailyWeather
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BeachWindCurrentCachePayload(
    val current: CurrentWeather,
    val daily: DailyWeather?,
)
