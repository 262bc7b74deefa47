/*
 * Declares daily forecast fields as nullable lists read through a JSON adapter; none is required,
 * so any list absent or null in the input arrives as null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyWeather(
    val time: List<String>?,
    val weather_code: List<Int>?,
    val temperature_2m_max: List<Double>?,
    val temperature_2m_min: List<Double>?,
    val apparent_temperature_max: List<Double>?,
    val apparent_temperature_min: List<Double>?,
    val precipitation_sum: List<Double>?,
    val precipitation_probability_max: List<Int>?,
    val uv_index_max: List<Double>?,
    val wind_speed_10m_max: List<Double>?,
    val wind_direction_10m_dominant: List<Double>?
)
