/*
 * Cleans raw marine and wind readings and grades bathing conditions for a coastal spot. assessBath
 * puts both numbers through the same filters, then needs both evidence records to name the same
 * non-blank beach, an origin on each side, and a matching date whenever either side has one. If
 * any of these fails, the result is NOT_AVAILABLE. A cached input also needs a positive capture
 * time.
 */
package com.example.presentation

import com.example.data.model.DataOrigin

object MarineBathRules {
    fun waveHeight(value: Double?): Double? =
        value?.takeIf { it.isFinite() && it >= 0.0 }
    fun wavePeriod(value: Double?): Double? =
        value?.takeIf { it.isFinite() && it > 0.0 }
    fun windSpeedKmh(value: Double?): Double? =
        value?.takeIf { it.isFinite() && it >= 0.0 }
    /**
     * Wraps any finite angle into [0, 360): -90 gives (-90 % 360 + 360) % 360 = 270, and 450 gives
     * 90.
     */
    fun direction(value: Double?): Double? =
        value?.takeIf { it.isFinite() }?.let { ((it % 360.0) + 360.0) % 360.0 }

    fun assessBath(
        isCoastal: Boolean,
        waveHeightMeters: Double?,
        windSpeedKmh: Double?,
        marine: MarineFieldEvidence,
        beachWind: BeachWindFieldEvidence
    ): BathAssessmentResult {
        if (!isCoastal) return BathAssessmentResult(BathAssessmentLevel.NOT_APPLICABLE)
        val wave = waveHeight(waveHeightMeters)
        val wind = this.windSpeedKmh(windSpeedKmh)
        val sameBeach = !marine.beachIdentity.isNullOrBlank() &&
            marine.beachIdentity == beachWind.beachIdentity
        val expectedDateRequired = !marine.civilDate.isNullOrBlank() || !beachWind.civilDate.isNullOrBlank()
        // With no date on either side this check passes, but a date on only one side fails it.
        val sameDate = !expectedDateRequired ||
            (!marine.civilDate.isNullOrBlank() && marine.civilDate == beachWind.civilDate)
        if (wave == null || wind == null || !marine.waveHeightAvailable ||
            !beachWind.windSpeedAvailable || !sameBeach || !sameDate ||
            marine.origin == null || beachWind.origin == null) {
            return BathAssessmentResult(BathAssessmentLevel.NOT_AVAILABLE)
        }
        val cacheCaptures = listOf(
            marine.origin to marine.updatedAt,
            beachWind.origin to beachWind.updatedAt
        ).filter { it.first == DataOrigin.CACHE }
        // A cached input without a valid capture time cannot be trusted
        if (cacheCaptures.any { (it.second ?: 0L) <= 0L }) return BathAssessmentResult(BathAssessmentLevel.NOT_AVAILABLE)
        val cacheTimes = cacheCaptures.mapNotNull { it.second }
        val origin = if (marine.origin == DataOrigin.CACHE ||
            beachWind.origin == DataOrigin.CACHE) DataOrigin.CACHE else DataOrigin.REAL
        // The checks run strongest first, so wind of 25 km/h with 2.1 m waves is NOT_RECOMMENDED,
        // not CAUTION.
        val level = when {
            wind >= 35.0 || wave >= 2.0 -> BathAssessmentLevel.NOT_RECOMMENDED
            wind >= 20.0 || wave >= 0.9 -> BathAssessmentLevel.CAUTION
            else -> BathAssessmentLevel.ACCEPTABLE
        }
        // The timestamp returned is the oldest cache capture, or null when neither input came from
        // the cache.
        return BathAssessmentResult(level, origin, cacheTimes.minOrNull())
    }
}
