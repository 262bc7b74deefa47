/*
 * Requests a seven-day weather forecast for the given city coordinates from the shared weather
 * service client.
 */
package com.example.presentation

import com.example.data.model.WeatherResponse
import com.example.data.remote.CoastalApiClients

internal suspend fun fetchWeather(cityLat: Double, cityLon: Double): WeatherResponse {
        return CoastalApiClients.weatherService.getForecast(latitude = cityLat, longitude = cityLon, forecastDays = 7)
    }
