/*
 * Top-level tide reply wrapping a single required mareas block.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IhmTideResponse(
    val mareas: IhmTideMareasBlock
)
