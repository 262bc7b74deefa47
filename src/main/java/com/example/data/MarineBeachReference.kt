/*
 * Describes a reference beach by its coordinates, distance and direct-selection flag.
 */
package com.example.data

internal data class MarineBeachReference(
    val id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val distanceKm: Double,
    val isDirectSelection: Boolean
)
