/*
 * Declares one Retrofit suspend call that fetches a forecast for a latitude and longitude and
 * returns it as a WeatherResponse; callers normally pass only the coordinates, since every other
 * query parameter has a default.
 */
package com.example.data.remote

import com.example.data.model.WeatherResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherApiService {
    /**
     * By default this requests fixed comma-separated current, hourly and daily field lists,
     * timezone "auto" and seven forecast days; overriding a list changes which values the request
     * asks for.
     */
    @GET("v1/forecast")
    suspend fun getForecast(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("current") currentFields: String = "temperature_2m,relative_humidity_2m,apparent_temperature,precipitation,weather_code,wind_speed_10m,wind_direction_10m,uv_index,pressure_msl",
        @Query("hourly") hourlyFields: String = "temperature_2m,precipitation_probability,weather_code,wind_speed_10m,wind_direction_10m,pressure_msl",
        @Query("daily") dailyFields: String = "weather_code,temperature_2m_max,temperature_2m_min,apparent_temperature_max,apparent_temperature_min,precipitation_sum,precipitation_probability_max,uv_index_max,wind_speed_10m_max,wind_direction_10m_dominant",
        @Query("timezone") timezone: String = "auto",
        @Query("forecast_days") forecastDays: Int = 7
    ): WeatherResponse
}
