/*
 * Holds current weather plus an optional elevation that defaults to null.
 */
package com.example.data.cache

import com.example.data.model.CurrentWeather
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeatherCurrentCachePayload(
    val current: CurrentWeather,
    val elevation: Double? = null
)
