/*
 * Holds the sun event times and day length as plain strings; every field is required.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SolarInfo(
    val sunrise: String,
    val sunset: String,
    val transit: String,
    val dayLength: String
)
