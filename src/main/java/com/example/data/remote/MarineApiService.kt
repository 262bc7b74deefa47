/*
 * Retrofit declaration of the marine forecast call: one suspend GET on v1/marine whose body
 * decodes into MarineResponse. Every parameter except the coordinates has a default, so callers
 * usually pass only latitude and longitude.
 */
package com.example.data.remote

import com.example.data.model.MarineResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface MarineApiService {
    /**
     * Open-Meteo marine forecast for one point; field lists follow CurrentMarine and HourlyMarine.
     */
    @GET("v1/marine")
    suspend fun getMarine(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("current") current: String = "wave_height,wave_period,wave_direction",
        @Query("hourly") hourly: String = "wave_height,wave_period",
        @Query("timezone") timezone: String = "auto",
        @Query("forecast_days") forecastDays: Int = 7
    ): MarineResponse
}
