/*
 * Flags which weather values exist for one day: current fields, daily extremes and hourly entries.
 */
package com.example.presentation

data class WeatherDayAvailability(
    val current: WeatherFields = WeatherFields(),
    val maximumTemperature: Boolean = false,
    val minimumTemperature: Boolean = false,
    val apparentMaximum: Boolean = false,
    val apparentMinimum: Boolean = false,
    val hourly: List<HourlyWeatherFields> = emptyList()
)
