/*
 * Holds the title and body text shown in one alert notification.
 */
package com.example.data.notifications

internal data class AlertNotificationContent(
    val title: String,
    val text: String,
)
