/*
 * Turns a combined coastal payload, a from-cache flag and optional per-source evidence into one
 * DataStatus per data category. A local availability helper applies one precedence to weather,
 * forecast, marine, beach wind, UV and solar data. Marine and beach wind are checked only at a
 * coastal reference point. Bath status prefers a MarineBathRules assessment and otherwise combines
 * the marine and beach wind statuses, so those are derived first. Official tide status goes
 * through mapOfficialTideStatus, whose Boolean overload only turns the cache flag into a
 * DataOrigin.
 */
package com.example.presentation

import com.example.data.model.CoastalDataStatuses
import com.example.data.model.CombinedCoastalData
import com.example.data.model.DataAvailability
import com.example.data.model.DataOrigin
import com.example.data.model.DataStatus
import com.example.data.model.OfficialTideStatus

fun deriveCoastalDataStatuses(
    data: CombinedCoastalData,
    isFromCache: Boolean,
    evidence: CoastalDataEvidence = CoastalDataEvidence(),
): CoastalDataStatuses {
    // A point counts as coastal only when the beach id and both coordinates are present; otherwise
    // marine, beach wind and bath report inland.
    val isCoastal = data.marineReferenceBeachId != null &&
        data.marineReferenceLatitude != null &&
        data.marineReferenceLongitude != null

    // Explicit unavailability wins, then a cached origin with a positive timestamp, then a real
    // origin. Only without an evidence origin does the payload-wide cache flag decide: for
    // example, origin null, isFromCache true and timestamp 0 yield notAvailable.
    fun availability(
        available: Boolean,
        origin: DataOrigin?,
        updatedAt: Long?,
    ): DataStatus = when {
        !available -> DataStatus.notAvailable()
        origin == DataOrigin.CACHE && updatedAt != null && updatedAt > 0L ->
            DataStatus.cache(updatedAt)
        origin == DataOrigin.REAL -> DataStatus.real()
        isFromCache && data.timestamp > 0L -> DataStatus.cache(data.timestamp)
        isFromCache -> DataStatus.notAvailable()
        else -> DataStatus.real()
    }

    val weatherStatus = availability(
        available = evidence.weatherAvailable,
        origin = evidence.weatherOrigin,
        updatedAt = evidence.weatherUpdatedAt,
    )
    // Evidence wins when set; otherwise any non-empty daily forecast list counts as available.
    val forecastStatus = availability(
        available = evidence.forecastAvailable ?: !data.dailyForecasts.isNullOrEmpty(),
        origin = evidence.forecastOrigin,
        updatedAt = evidence.forecastUpdatedAt,
    )

    // Marine data is present if at least one wave field is usable; a height of 0.0 passes, but a
    // period must be strictly positive.
    val marineStatus = when {
        !isCoastal -> DataStatus.inland()
        else -> availability(
            available = evidence.marineAvailable ?: listOf(
                data.waveHeight?.takeIf { it.isFinite() && it >= 0.0 },
                data.wavePeriod?.takeIf { it.isFinite() && it > 0.0 },
                data.waveDirection?.takeIf { it.isFinite() },
            ).any { it != null },
            origin = evidence.marineOrigin,
            updatedAt = evidence.marineUpdatedAt,
        )
    }

    val beachWindStatus = when {
        !isCoastal -> DataStatus.inland()
        else -> availability(
            available = evidence.beachWindAvailable ?: (
                data.beachWindSpeedKnots?.isFinite() == true &&
                    data.beachWindSpeedKnots >= 0.0
                ),
            origin = evidence.beachWindOrigin,
            updatedAt = evidence.beachWindUpdatedAt,
        )
    }

    // Runs only when bath evidence is supplied; at 1.852, 10 knots becomes 18.52 km/h.
    val bathAssessment = evidence.marineBathEvidence?.let { bathEvidence ->
        MarineBathRules.assessBath(
            isCoastal = isCoastal,
            waveHeightMeters = data.waveHeight,
            // knots to km/h
            beachWindSpeedKmh = data.beachWindSpeedKnots?.times(1.852),
            marineEvidence = bathEvidence.marine,
            beachWindEvidence = bathEvidence.beachWind,
        )
    }
    val bathStatus = when (bathAssessment?.level) {
        BathAssessmentLevel.ACCEPTABLE,
        BathAssessmentLevel.CAUTION,
        BathAssessmentLevel.NOT_RECOMMENDED,
        -> {
            // Any usable level is reported as real unless the assessment came from cache with a
            // known update time.
            val assessment = bathAssessment
            val assessmentUpdatedAt = assessment.updatedAt
            if (
                assessment.origin == DataOrigin.CACHE &&
                assessmentUpdatedAt != null
            ) {
                DataStatus.cache(assessmentUpdatedAt)
            } else {
                DataStatus.real()
            }
        }
        BathAssessmentLevel.NOT_AVAILABLE -> DataStatus.notAvailable()
        BathAssessmentLevel.NOT_APPLICABLE -> DataStatus.inland()
        // Without an assessment, bath is available only when beach wind, a finite non-negative
        // wave height and marine data are all available.
        null -> when {
            !isCoastal -> DataStatus.inland()
            beachWindStatus.availability == DataAvailability.AVAILABLE &&
                data.waveHeight?.isFinite() == true &&
                data.waveHeight >= 0.0 &&
                marineStatus.availability == DataAvailability.AVAILABLE -> {
                val cacheTimestamps = listOfNotNull(
                    beachWindStatus.updatedAt,
                    marineStatus.updatedAt,
                )
                if (
                    beachWindStatus.origin == DataOrigin.CACHE ||
                    marineStatus.origin == DataOrigin.CACHE
                ) {
                    // The cache time is the earlier of the present timestamps, so 1000 and 900
                    // give 900 and the status reflects its staler input.
                    DataStatus.cache(requireNotNull(cacheTimestamps.minOrNull()))
                } else {
                    DataStatus.real()
                }
            }
            else -> DataStatus.notAvailable()
        }
    }

    // UV has no origin of its own and reuses the weather origin and update time.
    val uvStatus = availability(
        available = evidence.uvAvailable ?: (
            data.uvIndex.isFinite() && data.uvIndex >= 0.0
            ),
        origin = evidence.weatherOrigin,
        updatedAt = evidence.weatherUpdatedAt,
    )
    // Astronomy counts as visible only if all four texts are non-blank, not "--" and free of "no
    // disponible".
    val astronomyVisible = listOf(
        data.solarInfo.sunrise,
        data.solarInfo.sunset,
        data.solarInfo.transit,
        data.solarInfo.dayLength,
    ).all { value ->
        value.isNotBlank() && value != "--" && !value.contains("no disponible", ignoreCase = true)
    }
    // With no origin or time passed, the result depends only on availability and the payload-wide
    // cache flag.
    val solarStatus = availability(
        available = evidence.solarLunarAvailable ?: astronomyVisible,
        origin = null,
        updatedAt = null,
    )

    // Missing tide evidence falls back to the cache flag for origin and to the payload timestamp
    // for update time.
    val officialStatus = mapOfficialTideStatus(
        status = data.tideStatus,
        origin = evidence.tideOrigin ?: if (isFromCache) DataOrigin.CACHE else DataOrigin.REAL,
        updatedAt = evidence.tideUpdatedAt ?: data.timestamp,
    )

    return CoastalDataStatuses(
        weather = weatherStatus,
        forecast = forecastStatus,
        marine = marineStatus,
        beachWind = beachWindStatus,
        bath = bathStatus,
        officialTide = officialStatus,
        uv = uvStatus,
        solarLunar = solarStatus,
    )
}

fun mapOfficialTideStatus(
    status: OfficialTideStatus,
    isFromCache: Boolean,
    updatedAt: Long,
): DataStatus = mapOfficialTideStatus(
    status = status,
    origin = if (isFromCache) DataOrigin.CACHE else DataOrigin.REAL,
    updatedAt = updatedAt,
)

/**
 * Only AVAILABLE can yield real or cached data, and cached data needs a positive timestamp;
 * coverage gaps map to outOfCoverage and every other state to notAvailable.
 */
fun mapOfficialTideStatus(
    status: OfficialTideStatus,
    origin: DataOrigin,
    updatedAt: Long,
): DataStatus = when (status) {
    OfficialTideStatus.AVAILABLE -> when {
        origin == DataOrigin.REAL -> DataStatus.real()
        origin == DataOrigin.CACHE && updatedAt > 0L -> DataStatus.cache(updatedAt)
        else -> DataStatus.notAvailable()
    }
    OfficialTideStatus.INLAND -> DataStatus.inland()
    OfficialTideStatus.OUT_OF_COVERAGE,
    OfficialTideStatus.NO_NEARBY_PORT,
    OfficialTideStatus.REDMAR_NO_NEARBY_STATION,
    -> DataStatus.outOfCoverage()
    OfficialTideStatus.NOT_AVAILABLE,
    OfficialTideStatus.PORT_NOT_AVAILABLE,
    OfficialTideStatus.ERROR,
    OfficialTideStatus.LOADING,
    OfficialTideStatus.REDMAR_AVAILABLE,
    OfficialTideStatus.REDMAR_ERROR,
    OfficialTideStatus.REDMAR_LOADING,
    OfficialTideStatus.REDMAR_NETWORK_ERROR,
    OfficialTideStatus.REDMAR_HTTP_ERROR,
    OfficialTideStatus.REDMAR_EMPTY_DATA,
    OfficialTideStatus.REDMAR_PARSE_ERROR,
    OfficialTideStatus.REDMAR_PENDING,
    -> DataStatus.notAvailable()
}
