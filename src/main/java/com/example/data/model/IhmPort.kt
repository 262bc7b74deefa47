/*
 * Port record made of an Int id plus descripcion, nombre, lat and lon, all non-null strings.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IhmPort(
    val id: Int,
    val descripcion: String,
    val nombre: String,
    val lat: String,
    val lon: String
)
