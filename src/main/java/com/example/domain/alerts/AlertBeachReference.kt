package com.example.domain.alerts

/** Beach reference with its coordinates. */
data class AlertBeachReference(
    val beachId: String,
    val beachName: String,
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * Any failed check throws from the constructor. The ranges are inclusive, so a latitude of
     * 90.0 passes and 90.1 fails.
     */
    init {
        requireStableId(beachId, "beachId")
        require(beachName.isNotBlank()) { "beachName cannot be blank" }
        require(latitude in -90.0..90.0) { "Invalid beach latitude" }
        require(longitude in -180.0..180.0) { "Invalid beach longitude" }
    }
}
