/*
 * One tide entry, in which only fecha may be omitted and defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IhmTideItem(
    val fecha: String? = null,
    val hora: String,
    val altura: String,
    val tipo: String
)
