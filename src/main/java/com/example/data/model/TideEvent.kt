package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * All fields are required; tipo stays as raw text rather than an enum.
 */
@JsonClass(generateAdapter = true)
data class TideEvent(
    val timeLabel: String,
    val height: Double,
    val tipo: String
)
