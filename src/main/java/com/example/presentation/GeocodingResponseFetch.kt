/*
 * Searches locations by the query text through the shared geocoding client and returns its
 * response unchanged.
 */
package com.example.presentation

import com.example.data.model.GeocodingResponse
import com.example.data.remote.CoastalApiClients

suspend fun fetchGeocodingResponse(query: String): GeocodingResponse {
    return CoastalApiClients.geocodingService.searchLocation(query)
}
