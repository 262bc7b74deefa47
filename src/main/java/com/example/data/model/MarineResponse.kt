/*
 * Marine reply holding required coordinates plus optional current and hourly sections.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarineResponse(
    val latitude: Double,
    val longitude: Double,
    val current: CurrentMarine?,
    val hourly: HourlyMarine?
)
