/*
 * Saved alert destination; non-blank beach id and name plus both beach coordinates override the
 * catalog beach lookup.
 */
package com.example.data.alerts

data class SavedAlertDestination(
    val id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val timezoneId: String,
    // Enriquecimiento explicito (overrides del catalogo de playas).
    val beachId: String? = null,
    val beachName: String? = null,
    val beachLatitude: Double? = null,
    val beachLongitude: Double? = null,
)
