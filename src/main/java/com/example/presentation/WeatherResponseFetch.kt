/*
 * Fetches a seven-day forecast for the given coordinates from the shared weather client.
 */
package com.example.presentation

import com.example.data.model.WeatherResponse
import com.example.data.remote.CoastalApiClients

suspend fun fetchWeatherResponse(latitude: Double, longitude: Double): WeatherResponse {
    return CoastalApiClients.weatherService.getForecast(latitude, longitude, forecastDays = 7)
}
