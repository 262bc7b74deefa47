/*
 * Requests a seven-day marine forecast for the given coordinates from the shared marine service
 * client.
 */
package com.example.presentation

import com.example.data.model.MarineResponse
import com.example.data.remote.CoastalApiClients

internal suspend fun fetchMarine(latitude: Double, longitude: Double): MarineResponse {
        return CoastalApiClients.marineService.getMarine(latitude = latitude, longitude = longitude, forecastDays = 7)
    }
