/*
 * Alert families covering weather, sea state, bathing and tide conditions.
 */
package com.example.domain.alerts

/** Alert families. */
enum class AlertCategory {
    HEAT,
    COLD,
    UV,
    WIND,
    RAIN_OR_STORM,
    HIGH_WAVES,
    BATH_NOT_RECOMMENDED,
    HIGH_TIDE,
    LOW_TIDE,
}
