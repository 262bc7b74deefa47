/*
 * Declares the Retrofit call for Open-Meteo's place search; CoastalApiClients supplies the base
 * URL and the Moshi converter that parses GeocodingResponse.
 */
package com.example.data.remote

import com.example.data.model.GeocodingResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface GeocodingApiService {
    /**
     * Open-Meteo geocoding search by place name, in Spanish.
     */
    @GET("v1/search")
    suspend fun searchLocation(
        @Query("name") query: String,
        @Query("count") count: Int = 10,
        @Query("language") language: String = "es",
        @Query("format") format: String = "json"
    ): GeocodingResponse
}
