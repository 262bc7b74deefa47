/*
 * Holds one hourly forecast entry; both wind values default to null when not passed.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HourlyForecastItem(
    val timeLabel: String,
    val temperature: Double,
    val rainProb: Int,
    val weatherCode: Int,
    val windSpeedKnots: Double? = null,
    val windDirectionDegrees: Double? = null
)
