/*
 * Tide event paired with its zone-local date, HH:mm time and day offset.
 */
package com.example.domain.time

import java.time.LocalDate

data class IhmClassifiedTideEvent(
    val event: IhmTemporalTideEvent,
    val localDate: LocalDate,
    val localTime: String,
    val dayOffsetFromCurrent: Long,
)
