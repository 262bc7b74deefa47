/*
 * Builds at most one marine wave-height alert snapshot for a saved destination. load resolves a
 * beach from the destination's own fields or the catalog, then queries the marine service at that
 * beach for one forecast day. It returns an empty list when no beach resolves, when the response
 * point fails the tolerance check, or when no usable reading exists. The current reading is
 * preferred, and the newest hourly reading is the fallback; either counts only if it is not later
 * than the evaluation instant.
 */
package com.example.data.alerts

import com.example.data.SpanishBeachCatalog
import com.example.data.model.ContractDataState
import com.example.data.remote.MarineApiService
import com.example.data.remote.WeatherApiService
import com.example.domain.alerts.AlertBeachReference
import com.example.domain.alerts.AlertEvidence
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertWaveField
import com.example.domain.alerts.MarineAlertEvidence
import java.time.Instant
import java.time.ZoneId

class OpenMeteoMarineAlertSnapshotSource(
    private val marineService: MarineApiService,
    @Suppress("unused")
    private val weatherService: WeatherApiService? = null
) : AlertSnapshotSource {

    override suspend fun load(
        destination: SavedAlertDestination,
        evaluationInstant: Instant
    ): List<AlertDataSnapshot> {
        // Without a beach there is no point to query, so nothing is fetched.
        val beachInfo = resolveBeachInfo(destination) ?: return emptyList()

        val response = marineService.getMarine(
            latitude = beachInfo.latitude,
            longitude = beachInfo.longitude,
            hourly = "wave_height,wave_period,wave_direction",
            forecastDays = 1
        )

        val responseInTolerance = isMarinePointWithinTolerance(
            requestedLat = beachInfo.latitude,
            requestedLon = beachInfo.longitude,
            responseLat = response.latitude,
            responseLon = response.longitude
        )
        // A response for a distant grid point would describe other water, so it yields no
        // snapshot.
        if (!responseInTolerance) return emptyList()

        val current = response.current
        val currentInstant = parseProviderInstant(current?.time, destination.timezoneId)
        // NaN or infinite heights count as missing.
        val currentHeight = current?.wave_height?.takeIf { it.isFinite() }

        val hourly = response.hourly
        val hourlyBest = hourly?.let {
            val times = it.time.orEmpty()
            // Keeps hourly entries that have a parseable time, a finite height at the same index
            // and a time not after evaluationInstant, then takes the latest of them; for example,
            // entries at 10:00, 11:00 and 12:00 with evaluation at 11:30 give 11:00.
            times.mapIndexedNotNull { index, timeStr ->
                val instant = parseProviderInstant(timeStr, destination.timezoneId)
                val height = it.wave_height?.getOrNull(index)?.takeIf { h -> h.isFinite() }
                if (instant != null && height != null && !instant.isAfter(evaluationInstant)) {
                    instant to height
                } else null
            }.maxByOrNull { (instant, _) -> instant }
        }

        // A current reading stamped after the evaluation instant is unusable, so the hourly
        // fallback applies instead.
        val selected = if (currentInstant != null && currentHeight != null && !currentInstant.isAfter(evaluationInstant)) {
            currentInstant to currentHeight
        } else {
            hourlyBest
        }
        if (selected == null) return emptyList()
        val (dataAsOf, height) = selected
        // Civil date of the reading in the destination's zone; ZoneId.of throws for an unknown
        // zone id.
        val civilDate = dataAsOf.atZone(ZoneId.of(destination.timezoneId)).toLocalDate().toString()

        // The snapshot is valid for 7200 seconds (two hours) after the reading time, and
        // downloadedAt records the evaluation instant.
        return listOf(
            AlertDataSnapshot(
                destinationId = destination.id,
                latitude = destination.latitude,
                longitude = destination.longitude,
                source = AlertSource.OPEN_METEO_MARINE,
                state = ContractDataState.REAL,
                updatedAt = dataAsOf,
                validUntil = dataAsOf.plusSeconds(2 * 60 * 60),
                evidence = AlertEvidence(
                    marine = MarineAlertEvidence(
                        significantWaveHeightM = height,
                        waveField = AlertWaveField.CURRENT_SIGNIFICANT,
                        beachId = beachInfo.id,
                        civilDate = civilDate
                    )
                ),
                beach = AlertBeachReference(
                    beachId = beachInfo.id,
                    beachName = beachInfo.name,
                    latitude = beachInfo.latitude,
                    longitude = beachInfo.longitude
                ),
                downloadedAt = evaluationInstant
            )
        )
    }

    private fun resolveBeachInfo(dest: SavedAlertDestination): BeachInfo? {
        // Explicit beach fields win only when the id and name are non-blank and both coordinates
        // are set; otherwise the catalog decides.
        dest.beachId?.takeIf { it.isNotBlank() }?.let {
            val name = dest.beachName
            val lat = dest.beachLatitude
            val lon = dest.beachLongitude
            if (!name.isNullOrBlank() && lat != null && lon != null) {
                return BeachInfo(id = it, name = name, latitude = lat, longitude = lon)
            }
        }
        // A null catalog result makes load return an empty list.
        val ref = SpanishBeachCatalog.resolveMarineReference(dest.latitude, dest.longitude, dest.name, false)
            ?: return null
        return BeachInfo(id = ref.id, name = ref.name, latitude = ref.latitude, longitude = ref.longitude)
    }

    private data class BeachInfo(val id: String, val name: String, val latitude: Double, val longitude: Double)
}
