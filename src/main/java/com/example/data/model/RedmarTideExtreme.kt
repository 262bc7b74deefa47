/*
 * Holds one tide extreme: its date text, its height in meters and its type.
 */
package com.example.data.model

data class RedmarTideExtreme(
    val date: String,
    val valueMeters: Double,
    val type: TideExtremeType
)
