/*
 * Lists two precipitation-field options: the current interval and the forecast daily sum.
 */
package com.example.domain.alerts

enum class AlertPrecipitationField {
    CURRENT_INTERVAL,
    FORECAST_DAILY_SUM
}
