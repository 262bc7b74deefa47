/*
 * Holds one decoded sea-level series response; every field is optional and defaults to null when
 * its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedmarResponse(
    val feeder: String? = null,
    val station: String? = null,
    val variable: String? = null,
    val units: String? = null,
    val data: List<RedmarDataItem>? = null
)
