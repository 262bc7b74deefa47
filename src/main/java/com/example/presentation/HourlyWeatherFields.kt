/*
 * Per-field flags that tell whether an hourly value was actually present.
 */
package com.example.presentation

data class HourlyWeatherFields(
    val temperature: Boolean,
    val precipitationProbability: Boolean,
    val weatherCode: Boolean,
    val windSpeed: Boolean,
    val windDirection: Boolean,
)
