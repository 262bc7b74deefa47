/*
 * Holds hourly wave height and wave period series with their time stamps, each as a nullable list.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HourlyMarine(
    val time: List<String>?,
    val wave_height: List<Double>?,
    val wave_period: List<Double>?
)
