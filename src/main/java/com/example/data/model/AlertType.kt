package com.example.data.model

/**
 * CoastalSpot.isGps checks GPS; a new current-location value would need handling there.
 */
enum class SpotType {
    PREDEFINED, // Spots with hard-coded coordinates
    LOCALITY,
    GPS         // Current device location
}
