package com.example.data

/**
 * Latitude and longitude are plain doubles; municipality and province may be null, and aliases
 * default to an empty list. stableId, the catalog's identifier, is null for places built on the
 * fly.
 */
data class BeachLocation(
    val name: String,
    val municipality: String?,
    val province: String?,
    val latitude: Double,
    val longitude: Double,
    val aliases: List<String> = emptyList(),
    val stableId: String? = null
)
