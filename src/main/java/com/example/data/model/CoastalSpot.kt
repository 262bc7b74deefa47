/*
 * Immutable place description holding a display name, a province label, coordinates, an optional
 * elevation and a SpotType. The companion object holds a fixed list of PREDEFINED spots.
 */
package com.example.data.model

data class CoastalSpot(
    val name: String, // Human facing Spot/City Name
    val province: String, // e.g. "Cádiz, España"
    val latitude: Double,
    val longitude: Double,
    val type: SpotType = SpotType.LOCALITY,
    val elevation: Double? = null
) {
    /**
     * True for GPS-type spots, and also for any spot whose name contains ubicación, actual or gps
     * in any letter case, so a LOCALITY spot named "Mi ubicación" counts as GPS too.
     */
    val isGps: Boolean
        get() = type == SpotType.GPS || name.contains("ubicación", ignoreCase = true) || name.contains("actual", ignoreCase = true) || name.contains("gps", ignoreCase = true)

    /**
     * Every entry uses SpotType.PREDEFINED and a non-null elevation, and no name matches the isGps
     * words, so isGps is false for all eight.
     */
    companion object {
        // Predefined spots
        val PREDEFINED_SPOTS = listOf(
            CoastalSpot("Playa de la Victoria", "Cádiz, España", 36.527, -6.288, SpotType.PREDEFINED, 2.0),
            CoastalSpot("Playa de Camposoto", "San Fernando, España", 36.415, -6.22, SpotType.PREDEFINED, 0.0),
            CoastalSpot("Playa de la Barceloneta", "Barcelona, España", 41.385, 2.173, SpotType.PREDEFINED, 3.0),
            CoastalSpot("Playa de la Malagueta", "Málaga, España", 36.721, -4.411, SpotType.PREDEFINED, 2.0),
            CoastalSpot("Waikiki Beach", "Oahu, Hawaii (EE.UU.)", 21.276, -157.826, SpotType.PREDEFINED, 1.0),
            CoastalSpot("Bondi Beach", "Sydney, Australia", -33.891, 151.276, SpotType.PREDEFINED, 5.0),
            CoastalSpot("Copacabana", "Rio de Janeiro, Brasil", -22.971, -43.185, SpotType.PREDEFINED, 2.0),
            CoastalSpot("Playa de la Concha", "San Sebastián, España", 43.318, -1.988, SpotType.PREDEFINED, 4.0)
        )
    }
}
