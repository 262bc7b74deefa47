/*
 * Immutable record of whether a place has beach access, with the optional nearest beach name and
 * its distance.
 */
package com.example.presentation

data class BeachProximityInfo(
    val isDirectBeach: Boolean,
    val hasNearbyBeach: Boolean,
    val nearestBeachName: String?,
    val distanceKm: Double,
    val appliesBano: Boolean
)
