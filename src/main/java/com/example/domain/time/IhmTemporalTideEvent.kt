/*
 * Raw tide reading: UTC epoch milliseconds, high or low type, and height.
 */
package com.example.domain.time

data class IhmTemporalTideEvent(
    val timestampUtc: Long,
    val type: IhmTideType,
    val height: Double,
)
