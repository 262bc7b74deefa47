package com.example.data.cache

import com.example.data.model.CurrentMarine
import com.example.data.model.HourlyMarine
import com.squareup.moshi.JsonClass

/**
 * Cached payload holding the decoded current and hourly marine data.
 */
@JsonClass(generateAdapter = true)
data class MarineCurrentCachePayload(
    val current: CurrentMarine,
    val hourly: HourlyMarine?,
)
