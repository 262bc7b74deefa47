/*
 * Enumerates two wave data fields: current significant and daily forecast maximum.
 */
package com.example.domain.alerts

enum class AlertWaveField {
    CURRENT_SIGNIFICANT,
    FORECAST_DAILY_MAX
}
