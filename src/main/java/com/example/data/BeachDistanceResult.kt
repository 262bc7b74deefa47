/*
 * Holds a beach location with its distance in kilometres; equality covers both.
 */
package com.example.data

data class BeachDistanceResult(
    val beach: BeachLocation,
    val distanceKm: Double
)
