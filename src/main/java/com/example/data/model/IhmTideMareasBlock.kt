/*
 * Holds the tide response for one port, with every field nullable, including the nested datos
 * block.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IhmTideMareasBlock(
    val copyright: String?,
    val id: String?,
    val puerto: String?,
    val fecha: String?,
    val ndatos: String?,
    val lat: String?,
    val lon: String?,
    val datos: IhmTideDatosBlock?
)
