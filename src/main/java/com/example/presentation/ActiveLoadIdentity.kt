/*
 * Immutable value grouping a load's generation, destination key, coordinates and spot name.
 */
package com.example.presentation

data class ActiveLoadIdentity(
    val generation: Long,
    val destinationKey: String,
    val latitude: Double,
    val longitude: Double,
    val spotName: String,
)
