/*
 * Maps a wave height in meters to a sea-state grade and gives each grade a Spanish label.
 * Negative, NaN or infinite heights give null. Each upper bound is exclusive, so exactly 0.5 m is
 * MODERATE and 4.0 m is HIGH_OR_PHENOMENAL.
 */
package com.example.presentation

object MarineSeaStateRules {
    fun classify(heightMeters: Double?): MarineSeaState? {
        val height = heightMeters?.takeIf { it.isFinite() && it >= 0.0 } ?: return null
        return when {
            height < 0.1 -> MarineSeaState.CALM
            height < 0.5 -> MarineSeaState.SLIGHT
            height < 1.25 -> MarineSeaState.MODERATE
            height < 2.5 -> MarineSeaState.ROUGH
            height < 4.0 -> MarineSeaState.VERY_ROUGH
            else -> MarineSeaState.HIGH_OR_PHENOMENAL
        }
    }

    fun displayNameEs(state: MarineSeaState): String = when (state) {
        MarineSeaState.CALM -> "Calma"
        MarineSeaState.SLIGHT -> "Marejadilla"
        MarineSeaState.MODERATE -> "Marejada"
        MarineSeaState.ROUGH -> "Fuerte marejada"
        MarineSeaState.VERY_ROUGH -> "Gruesa"
        MarineSeaState.HIGH_OR_PHENOMENAL -> "Muy gruesa o temporal"
    }
}
