/*
 * Records which current weather fields are available; every flag defaults to false, so an empty
 * instance means nothing is present, while All sets every flag true.
 */
package com.example.presentation

data class WeatherFields(
    val temperature: Boolean = false,
    val apparentTemperature: Boolean = false,
    val humidity: Boolean = false,
    val precipitation: Boolean = false,
    val precipitationProbability: Boolean = false,
    val weatherCode: Boolean = false,
    val windSpeed: Boolean = false,
    val windDirection: Boolean = false,
    val uvIndex: Boolean = false,
    val pressure: Boolean = false
) {
    companion object {
        /**
         * Use All where every field is present; copy() from it can switch off individual flags.
         */
        val All = WeatherFields(
            temperature = true,
            apparentTemperature = true,
            humidity = true,
            precipitation = true,
            precipitationProbability = true,
            weatherCode = true,
            windSpeed = true,
            windDirection = true,
            uvIndex = true,
            pressure = true
        )
    }
}
