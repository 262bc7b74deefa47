/*
 * Alert origins: three Open-Meteo feeds, IHM, or a local rule.
 */
package com.example.domain.alerts

enum class AlertSource {
    OPEN_METEO_WEATHER,
    OPEN_METEO_FORECAST,
    OPEN_METEO_MARINE,
    IHM,
    LOCAL_RULE
}
