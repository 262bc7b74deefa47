/*
 * Prepares inputs for background alert loading by validating stored preferences into a destination
 * and checking how close a marine response point lies to the requested one. Also drops non-finite
 * readings and turns provider local timestamps into instants.
 */
package com.example.data.alerts

import com.example.domain.alerts.AlertPreferences
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Returns null unless id, name, both coordinates and a valid timezone are present; beach fields
 * are optional, each becoming null alone when blank or out of range.
 */
internal fun AlertPreferences.savedDestinationOrNull(): SavedAlertDestination? {
    val id = destinationId?.takeUnless { it.isBlank() } ?: return null
    val name = destinationName?.takeUnless { it.isBlank() } ?: return null
    val latitude = destinationLatitude?.takeIf { it.isFinite() && it in -90.0..90.0 } ?: return null
    val longitude = destinationLongitude?.takeIf { it.isFinite() && it in -180.0..180.0 } ?: return null
    val timezone = timezoneId ?: return null
    // ZoneId.of throws on an unknown id, so the destination is rejected here rather than later.
    runCatching { ZoneId.of(timezone) }.getOrElse { return null }
    return SavedAlertDestination(
        id = id,
        name = name,
        latitude = latitude,
        longitude = longitude,
        timezoneId = timezone,
        beachId = beachId?.takeUnless { value -> value.isBlank() },
        beachName = beachName?.takeUnless { value -> value.isBlank() },
        beachLatitude = beachLatitude?.takeIf { value -> value.isFinite() && value in -90.0..90.0 },
        beachLongitude = beachLongitude?.takeIf { value -> value.isFinite() && value in -180.0..180.0 },
    )
}

internal fun isMarinePointWithinTolerance(
    requestedLat: Double,
    requestedLon: Double,
    responseLat: Double?,
    responseLon: Double?,
    maxKm: Double = 15.0,
): Boolean {
    // Missing response coordinates count as within tolerance.
    if (responseLat == null || responseLon == null) return true
    val radius = 6371.0
    val lat1 = Math.toRadians(requestedLat)
    val lon1 = Math.toRadians(requestedLon)
    val lat2 = Math.toRadians(responseLat)
    val lon2 = Math.toRadians(responseLon)
    val dLat = lat2 - lat1
    val dLon = lon2 - lon1
    // Haversine on a 6371 km sphere: points 0.1° apart in latitude give about 11.1 km, inside the
    // 15 km default.
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * (sin(dLon / 2) * sin(dLon / 2))
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    val distanceKm = radius * c
    return distanceKm <= maxKm
}

/**
 * NaN and infinite readings count as missing.
 */
internal fun Double?.finiteOrNull(): Double? = this?.takeIf { it.isFinite() }

internal fun parseProviderInstant(raw: String?, timezoneId: String): Instant? {
    if (raw == null) return null
    // raw is read as an offset-less ISO local date-time in timezoneId; any parse or zone error
    // yields null.
    return runCatching { LocalDateTime.parse(raw).atZone(ZoneId.of(timezoneId)).toInstant() }.getOrNull()
}
