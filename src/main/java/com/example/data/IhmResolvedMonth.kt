/*
 * Pairs a month's validation outcome with the origin of its data.
 */
package com.example.data

import com.example.data.model.DataOrigin

internal data class IhmResolvedMonth(
    val validation: IhmMonthValidation,
    val origin: DataOrigin
)
