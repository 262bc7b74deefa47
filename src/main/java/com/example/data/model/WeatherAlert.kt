/*
 * Carries one weather alert: its type, level, title, description and day offset.
 */
package com.example.data.model

data class WeatherAlert(
    val type: AlertType,
    val level: AlertLevel,
    val title: String,
    val description: String,
    val dayOffset: Int
)
