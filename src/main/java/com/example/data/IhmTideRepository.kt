package com.example.data

import android.util.Log

import com.example.data.local.CoastalDatabase
import com.example.data.local.IhmPortEntity
import com.example.data.model.DataOrigin
import com.example.data.model.IhmPort
import com.example.data.model.NearestPortResult
import com.example.data.remote.CoastalApiClients
import com.example.domain.time.IhmTimeRules

import java.time.Clock
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.TimeZone

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The port list is cached in Room, and so is each port's month of tides: a month is fetched from
 * IHM once (TidePredictionFetch) and then served from the cache.
 */
class IhmTideRepository(internal val database: CoastalDatabase, private val clock: Clock = Clock.systemUTC()) {

    companion object {
        private const val TAG = "IhmTideRepository"

        /**
         * Farther than this from every port, a place has no official tide.
         */
        private const val MAX_COVERED_PORT_DISTANCE_KM = 50.0

        /**
         * Calculates the distance between two coordinates using the Haversine formula.
         */
        fun calculateDistanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val r = 6371.0 // Radius of Earth in km
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                    sin(dLon / 2) * sin(dLon / 2)
            // The atan2 form keeps c well defined when a is close to 0 or 1.
            val c = 2.0 * atan2(sqrt(a), sqrt(1.0 - a))
            return r * c
        }

        /**
         * Finds the closest [IhmPort] for the provided coordinates dynamically.
         */
        fun findNearestPort(latitude: Double, longitude: Double, ports: List<IhmPort>): NearestPortResult {
            require(ports.isNotEmpty()) { "Ports list cannot be empty to map beach" }
            var nearestPort: IhmPort? = null
            var minDistance = Double.MAX_VALUE

            for (port in ports) {
                // Coordinates arrive as strings and may use a decimal comma, so "36,5" becomes 36.5.
                val pLatStr = port.lat.replace(",", ".").trim()
                val pLonStr = port.lon.replace(",", ".").trim()
                val pLat = pLatStr.toDoubleOrNull()
                val pLon = pLonStr.toDoubleOrNull()

                if (pLat != null && pLon != null) {
                    val dist = calculateDistanceKm(latitude, longitude, pLat, pLon)
                    // Strict less-than keeps the earlier port when two are equally close.
                    if (dist < minDistance) {
                        minDistance = dist
                        nearestPort = port
                    }
                } else {
                    Log.w(TAG, "Skipping port ${port.nombre} due to invalid coordinates: lat=${port.lat}, lon=${port.lon}")
                }
            }

            val selectedPort = nearestPort ?: ports.first()
            val finalDist = if (nearestPort != null) minDistance else Double.MAX_VALUE
            return NearestPortResult(selectedPort, finalDist)
        }

        /**
         * The nearest port that covers the place, or null when there is none within
         * [MAX_COVERED_PORT_DISTANCE_KM] (inland, far offshore). With [sameSpanishZoneOnly] a place
         * only gets a port of its own Spanish time zone, so the Canaries and the Peninsula never
         * mix. Ports in [excludedPortIds] are never chosen.
         */
        fun selectCoveredPort(
            lat: Double,
            lon: Double,
            sameSpanishZoneOnly: Boolean,
            ports: List<IhmPort>,
            excludedPortIds: Set<Int>
        ): NearestPortResult? {
            val zone = IhmTimeRules.resolveSpanishZone(lat, lon)
            val candidates = ports.filter { port ->
                val portLat = port.lat.replace(",", ".").trim().toDoubleOrNull() ?: return@filter false
                val portLon = port.lon.replace(",", ".").trim().toDoubleOrNull() ?: return@filter false
                port.id !in excludedPortIds &&
                    (!sameSpanishZoneOnly || IhmTimeRules.resolveSpanishZone(portLat, portLon) == zone)
            }
            if (candidates.isEmpty()) return null
            return findNearestPort(lat, lon, candidates).takeIf { it.distanceKm <= MAX_COVERED_PORT_DISTANCE_KM }
        }
    }

    internal val apiService get() = CoastalApiClients.ihmService
    private val dao = database.ihmPortDao()

    /**
     * Returns cached ports when the table has any rows; otherwise downloads them and replaces the
     * cache. A failed cache read is logged and handled like an empty cache. Network errors reach
     * the caller, and a failed cache write still returns the downloaded list.
     */
    suspend fun getPorts(): List<IhmPort> {
        try {
            val localPorts = dao.getAllPorts()
            if (localPorts.isNotEmpty()) {
                Log.d(TAG, "Loaded ${localPorts.size} ports from local Room database cache")
                return localPorts.map { entity ->
                    IhmPort(
                        id = entity.id,
                        descripcion = entity.descripcion,
                        nombre = entity.nombre,
                        lat = entity.lat,
                        lon = entity.lon
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error querying local port database cache", e)
        }

        // If empty or unreadable, query network
        Log.d(TAG, "Port cache is empty. Fetching port list from IHM official source...")
        val remotePorts = apiService.getPorts()
        // An empty download is returned without touching the cache, so the next call asks the
        // network again.
        if (remotePorts.isNotEmpty()) {
            // Cache downloaded ports in Room database
            try {
                val entities = remotePorts.map { port ->
                    IhmPortEntity(
                        id = port.id,
                        descripcion = port.descripcion,
                        nombre = port.nombre,
                        lat = port.lat,
                        lon = port.lon
                    )
                }
                // Clearing before inserting keeps ports that are missing from the new list out of
                // the table. If the insert fails after the clear, the table is empty and the next
                // call downloads again.
                dao.clearPorts()
                dao.insertPorts(entities)
                Log.d(TAG, "Successfully cached ${entities.size} ports in local Room database")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to cache downloaded ports in Room", e)
            }
        }
        return remotePorts
    }

    /**
     * Helper to select the local standard timezone for clock inputs and outputs based on coordinates.
     */
    fun selectTimeZone(latitude: Double, longitude: Double): TimeZone {
        // The bounds are inclusive. Points in this box get Atlantic/Canary, and every other point,
        // wherever it is, gets Europe/Madrid.
        val isCanary = latitude in 27.0..29.6 && longitude in -18.5..-13.0
        val tzId = if (isCanary) "Atlantic/Canary" else "Europe/Madrid"
        return TimeZone.getTimeZone(tzId)
    }

    /**
     * The official tides of one local day at a port, from the port's cached month (fetched first
     * when missing). The origin is CACHE when the month was already cached, REAL when it was just
     * downloaded; updatedAt is when the month was cached.
     */
    suspend fun getTidePrediction(
        portId: Int,
        targetDate: LocalDate,
        destinationLatitude: Double,
        destinationLongitude: Double,
        distanceKm: Double? = null
    ): IhmTidePredictionResult {
        val month = targetDate.format(DateTimeFormatter.ofPattern("yyyyMM"))
        val wasCached = database.ihmTideDao().isMonthCached(portId, month)
        val prediction = TidePredictionFetch(
            this,
            portId,
            targetDate.format(DateTimeFormatter.BASIC_ISO_DATE),
            destinationLatitude,
            destinationLongitude,
            distanceKm
        ).fetch()
        val cachedAt = database.ihmTideDao().getMonthCacheRecord(portId, month)?.cachedAt
        return IhmTidePredictionResult(
            prediction = prediction,
            origin = if (wasCached) DataOrigin.CACHE else DataOrigin.REAL,
            updatedAt = cachedAt ?: clock.millis()
        )
    }
}
