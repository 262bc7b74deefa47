/*
 * Builds tide alert snapshots for a saved destination from IHM predictions. It picks a covered
 * port in the destination's Spanish zone, then asks the repository for that port's predictions for
 * the local today and tomorrow. Each high- or low-water event becomes a candidate tagged with a
 * data state and update time. Candidates are then filtered to future events, deduplicated and
 * mapped to AlertDataSnapshot values. A failure fetching today propagates to the caller, while a
 * failure fetching tomorrow is only logged.
 */
package com.example.data.alerts

import android.util.Log
import com.example.data.GeneratedIhmPortCatalog
import com.example.data.IhmTidePredictionResult
import com.example.data.IhmTideRepository
import com.example.data.local.CoastalDatabase
import com.example.data.model.ContractDataState
import com.example.data.model.DataOrigin
import com.example.domain.alerts.AlertEvidence
import com.example.domain.alerts.AlertPortReference
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertTideType
import com.example.domain.alerts.TideAlertEvidence
import com.example.domain.time.IhmTimeRules
import java.time.Clock
import java.time.Instant
import java.util.Locale
import java.util.concurrent.CancellationException

class IhmAlertSnapshotSource(
    private val repository: IhmTideRepository,
    private val tideLeadMinutes: () -> Int
) : AlertSnapshotSource {

    companion object {
        private const val TAG = "IhmAlertSnapshotSource"

        /**
         * Builds the repository from the database and clock, so tests can pass a fixed clock
         * instead of the system UTC one.
         */
        fun create(database: CoastalDatabase, tideLeadMinutes: () -> Int, clock: Clock = Clock.systemUTC()): IhmAlertSnapshotSource {
            return IhmAlertSnapshotSource(IhmTideRepository(database, clock), tideLeadMinutes)
        }
    }
    /**
     * Holds one event before filtering; updatedAt is epoch milliseconds, or 0 when the response
     * gave no positive update time.
     */
    private data class CandidateTideEvent(
        val eventUtc: Long,
        val tideType: AlertTideType,
        val heightM: Double?,
        val dataState: ContractDataState,
        val updatedAt: Long
    )

    override suspend fun load(
        destination: SavedAlertDestination,
        evaluationInstant: Instant
    ): List<AlertDataSnapshot> {
        /**
         * When no port qualifies, load returns an empty list without calling the repository.
         */
        val port = IhmTideRepository.selectCoveredPort(
            lat = destination.latitude,
            lon = destination.longitude,
            sameSpanishZoneOnly = true,
            ports = GeneratedIhmPortCatalog.PORTS,
            excludedPortIds = GeneratedIhmPortCatalog.EXCLUDED_IDS
        ) ?: return emptyList()

        val portId = port.port.id
        /**
         * The local date comes from the destination's zone, not UTC, so an instant late in the UTC
         * evening can already fall on the next local day in a zone ahead of UTC.
         */
        val zoneId = IhmTimeRules.resolveSpanishZone(destination.latitude, destination.longitude)
        val todayLocal = evaluationInstant.atZone(zoneId).toLocalDate()

        val candidates = mutableListOf<CandidateTideEvent>()

        /**
         * This call is not wrapped, so any exception from it aborts load and no snapshots are
         * produced.
         */
        val respToday = repository.getTidePrediction(portId, todayLocal, destination.latitude, destination.longitude, port.distanceKm)
        val localEventsToday = respToday.prediction?.localEvents
        if (localEventsToday != null) {
            // A response counts as REAL or CACHE only with a positive updatedAt; otherwise it is
            // NOT_AVAILABLE. For example, origin REAL with updatedAt 0 gives NOT_AVAILABLE and 0.
            val (contractState, updatedAtVal) = when {
                respToday.origin == DataOrigin.REAL && respToday.updatedAt != null && respToday.updatedAt > 0 -> ContractDataState.REAL to respToday.updatedAt
                respToday.origin == DataOrigin.CACHE && respToday.updatedAt != null && respToday.updatedAt > 0 -> ContractDataState.CACHE to respToday.updatedAt
                else -> ContractDataState.NOT_AVAILABLE to (if (respToday.updatedAt != null && respToday.updatedAt > 0) respToday.updatedAt else 0L)
            }

            localEventsToday.forEach { event ->
                val tsRaw = event.timestampUtc ?: return@forEach
                val tideType = parseTideType(event.tipo) ?: return@forEach
                // Non-finite heights (NaN or infinite) are reported as unknown
                val heightM = event.height.takeIf { it.isFinite() }

                candidates.add(
                    CandidateTideEvent(
                        eventUtc = tsRaw,
                        tideType = tideType,
                        heightM = heightM,
                        dataState = contractState,
                        updatedAt = updatedAtVal
                    )
                )
            }
        }

        // Tomorrow's prediction is optional; a failure only drops those events
        val tomorrowLocal = todayLocal.plusDays(1)
        val respTomorrow = try {
            repository.getTidePrediction(portId, tomorrowLocal, destination.latitude, destination.longitude, port.distanceKm)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load tomorrow tide prediction for port $portId", e)
            null
        }
        val localEventsTomorrow = respTomorrow?.prediction?.localEvents
        if (respTomorrow != null && localEventsTomorrow != null) {
            // Uses the same state and update-time mapping as today's response.
            val (contractState, updatedAtVal) = when {
                respTomorrow.origin == DataOrigin.REAL && respTomorrow.updatedAt != null && respTomorrow.updatedAt > 0 -> ContractDataState.REAL to respTomorrow.updatedAt
                respTomorrow.origin == DataOrigin.CACHE && respTomorrow.updatedAt != null && respTomorrow.updatedAt > 0 -> ContractDataState.CACHE to respTomorrow.updatedAt
                else -> ContractDataState.NOT_AVAILABLE to (if (respTomorrow.updatedAt != null && respTomorrow.updatedAt > 0) respTomorrow.updatedAt else 0L)
            }

            localEventsTomorrow.forEach { event ->
                val tsRaw = event.timestampUtc ?: return@forEach
                val tideType = parseTideType(event.tipo) ?: return@forEach
                val heightM = event.height.takeIf { it.isFinite() }

                candidates.add(
                    CandidateTideEvent(
                        eventUtc = tsRaw,
                        tideType = tideType,
                        heightM = heightM,
                        dataState = contractState,
                        updatedAt = updatedAtVal
                    )
                )
            }
        }

        val nowMillis = evaluationInstant.toEpochMilli()

        // Keep only future events, one per instant and tide type
        return candidates
            .filter { it.eventUtc > nowMillis }
            .distinctBy { Pair(it.eventUtc, it.tideType) }
            .map { event ->
                val evidence = TideAlertEvidence(
                    type = event.tideType,
                    eventInstantUtc = event.eventUtc,
                    heightM = event.heightM,
                    portId = portId.toString()
                )

                // With no positive update time, updatedAt is the epoch (0 ms).
                AlertDataSnapshot(
                    destinationId = destination.id,
                    latitude = destination.latitude,
                    longitude = destination.longitude,
                    source = AlertSource.IHM,
                    state = event.dataState,
                    updatedAt = Instant.ofEpochMilli(event.updatedAt),
                    validUntil = Instant.ofEpochMilli(event.eventUtc),
                    evidence = AlertEvidence(tide = evidence),
                    port = AlertPortReference(
                        portId = portId.toString(),
                        portName = port.port.nombre
                    ),
                    downloadedAt = evaluationInstant
                )
            }
    }

    /**
     * Matching ignores case and surrounding whitespace, so " Pleamar " maps to PLEAMAR. A null or
     * any other value gives null.
     */
    private fun parseTideType(tipo: String?): AlertTideType? {
        return when (tipo?.lowercase(Locale.ROOT)?.trim()) {
            "pleamar" -> AlertTideType.PLEAMAR
            "bajamar" -> AlertTideType.BAJAMAR
            else -> null
        }
    }
}
