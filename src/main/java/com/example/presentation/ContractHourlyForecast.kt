/*
 * Pairs an hourly forecast item with its per-field availability information.
 */
package com.example.presentation

import com.example.data.model.HourlyForecastItem

internal data class ContractHourlyForecast(
    val item: HourlyForecastItem,
    val availability: HourlyWeatherFields,
)
