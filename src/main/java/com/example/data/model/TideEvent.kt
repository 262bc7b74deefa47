package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * timestampUtc (epoch milliseconds) may be absent; the rest are required. tipo stays as raw text
 * rather than an enum.
 */
@JsonClass(generateAdapter = true)
data class TideEvent(
    val timeLabel: String,
    val height: Double,
    val tipo: String,
    val timestampUtc: Long? = null
)
