/*
 * Bundles a tide prediction: current height, rising flag, next tide labels and an hourly TideItem
 * list. The optional fields default to null, or to an empty TideEvent list, when absent from the
 * JSON.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TidePrediction(
    val currentHeight: Double,
    val isRising: Boolean,
    val nextHighTide: String,
    val nextLowTide: String,
    val hourlyTides: List<TideItem>,
    val sunrise: String? = null,
    val sunset: String? = null,
    val transit: String? = null,
    val dayLength: String? = null,
    val puerto: String? = null,
    val fuente: String? = null,
    val localEvents: List<TideEvent> = emptyList(),
    val portDistanceKm: Double? = null
)
