/*
 * Holds per-source alert evidence and its trigger; every slot is optional.
 */
package com.example.domain.alerts

data class AlertEvidence(
    val weather: WeatherAlertEvidence? = null,
    val marine: MarineAlertEvidence? = null,
    val tide: TideAlertEvidence? = null,
    val trigger: AlertTrigger? = null
)
