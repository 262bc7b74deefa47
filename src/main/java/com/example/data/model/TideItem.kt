/*
 * Holds one hourly reading (hour, height, display label), serialized by Moshi through
 * TideItemJsonAdapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TideItem(
    val hour: Int,
    val height: Double,
    val timeLabel: String
)
