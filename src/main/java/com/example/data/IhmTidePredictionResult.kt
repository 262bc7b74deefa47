/*
 * Carries a tide prediction with its data origin and update time, each nullable.
 */
package com.example.data

import com.example.data.model.DataOrigin
import com.example.data.model.TidePrediction

data class IhmTidePredictionResult(
    val prediction: TidePrediction?,
    val origin: DataOrigin?,
    val updatedAt: Long?
)
