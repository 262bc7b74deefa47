/*
 * Moshi-serializable record that wraps a cached payload string with metadata describing where,
 * what and when it was cached.
 */
package com.example.data.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneralCacheEnvelope(
    val formatVersion: Int,
    val dataType: GeneralCacheDataType,
    val identity: String,
    val activePoint: CachePoint,
    val beachReference: CacheBeachReference? = null,
    val timezoneId: String,
    val updatedAtEpochMillis: Long,
    val payload: String,
)
