/*
 * Holds a day's optional maximum and minimum temperature values.
 */
package com.example.presentation

internal data class ContractDailyTemperatures(
    val maximum: Double?,
    val minimum: Double?,
)
