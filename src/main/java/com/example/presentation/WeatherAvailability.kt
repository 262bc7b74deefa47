/*
 * Per-day field availability; an out-of-range index yields an all-false day.
 */
package com.example.presentation

data class WeatherAvailability(
    val days: List<WeatherDayAvailability> = emptyList()
) {
    fun day(index: Int): WeatherDayAvailability = days.getOrNull(index) ?: WeatherDayAvailability()
}
