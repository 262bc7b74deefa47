/*
 * Describes one geocoding match mapped by Moshi. The fields id, name, latitude and longitude are
 * required and non-null, the region fields are nullable, and the last five properties default to
 * null when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeocodingResult(
    val id: Long,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val country: String?,
    val admin1: String?,
    val admin2: String?,
    val admin3: String? = null,
    val population: Long? = null,
    val elevation: Double? = null,
    @Json(name = "feature_code") val feature_code: String? = null,
    @Json(name = "country_code") val country_code: String? = null
)
