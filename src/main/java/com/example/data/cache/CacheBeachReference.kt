/*
 * Identifies a beach by id, with latitude and longitude kept as strings.
 */
package com.example.data.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CacheBeachReference(
    val id: String,
    val latitude: String,
    val longitude: String,
)
