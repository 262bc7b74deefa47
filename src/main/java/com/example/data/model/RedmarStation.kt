/*
 * Pairs a station id with a display name and coordinates in decimal degrees, and keeps a fixed
 * list of known stations.
 */
package com.example.data.model

/**
 * Predefined RedMaré station mapping
 */
data class RedmarStation(
    val id: String,
    val name: String,
    val lat: Double,
    val lon: Double
) {
    companion object {
        /**
         * Ten entries with distinct ids; a negative longitude lies west of Greenwich.
         */
        val STATIONS = listOf(
            RedmarStation("2246", "Málaga II", 36.7128, -4.4172),
            RedmarStation("2101", "Valencia", 39.46, -0.32),
            RedmarStation("2131", "Barcelona", 41.34, 2.16),
            RedmarStation("2105", "Alicante", 38.33, -0.48),
            RedmarStation("2135", "Tarragona", 41.08, 1.22),
            RedmarStation("2116", "Palma", 39.554, 2.625),
            RedmarStation("2114", "Ibiza", 38.91, 1.44),
            RedmarStation("2107", "Cartagena", 37.58, -0.98),
            RedmarStation("2245", "Almería", 36.83, -2.48),
            RedmarStation("2103", "Castellón", 39.97, 0.02)
        )
    }
}
