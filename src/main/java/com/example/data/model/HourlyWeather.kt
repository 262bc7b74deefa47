/*
 * Holds hourly weather series, each as a nullable list; only pressure_msl may be omitted, and it
 * then defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HourlyWeather(
    val time: List<String>?,
    val temperature_2m: List<Double>?,
    val precipitation_probability: List<Int>?,
    val weather_code: List<Int>?,
    val wind_speed_10m: List<Double>?,
    val wind_direction_10m: List<Double>?,
    val pressure_msl: List<Double>? = null
)
