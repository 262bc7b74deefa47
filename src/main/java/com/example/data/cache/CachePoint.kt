/*
 * A coordinate pair held as strings and serialised to JSON through Moshi.
 */
package com.example.data.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CachePoint(val latitude: String, val longitude: String)
