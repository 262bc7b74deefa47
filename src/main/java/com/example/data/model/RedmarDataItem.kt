/*
 * One reading with a required date string and a numeric value.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedmarDataItem(
    val date: String,
    val value: Double
)
