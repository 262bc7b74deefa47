package com.example.data.model

import com.squareup.moshi.JsonClass

// --- MARINE API MODELS ---

@JsonClass(generateAdapter = true)
data class CurrentMarine(
    val wave_height: Double?,
    val wave_period: Double?,
    val wave_direction: Double?,
    val time: String? = null
)
