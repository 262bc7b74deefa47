/*
 * Holds the optional list of tide items read under the marea key.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IhmTideDatosBlock(
    val marea: List<IhmTideItem>?
)
