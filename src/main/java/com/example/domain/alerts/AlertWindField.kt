/*
 * Enumerates three wind data fields: current, hourly and daily maximum.
 */
package com.example.domain.alerts

enum class AlertWindField {
    CURRENT_10M,
    HOURLY_10M,
    DAILY_MAX_10M
}
