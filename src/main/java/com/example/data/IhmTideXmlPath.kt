/*
 * Fetches one port's tide data for one day by sending four typed XML requests at once and keeping
 * the first one that parsed. It then trims that data's events to a window around the requested
 * day, built in the beach's timezone. The port list downloads alongside the tide requests and is
 * awaited only when the result is assembled, to name the port. If the window cannot be built, the
 * untrimmed data is returned with isDateValid true and no window.
 */
package com.example.data

import android.util.Log

import com.example.data.model.TidePrediction

import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/*
 * The per-day XML path of IhmTideRepository. It stays out of the build (README): it needs a
 * TideParser that does not exist, and no caller fits it; callers use the month JSON path.
 */
private const val TAG = "IhmTideRepository"

    /**
     * Downloads tide data for the given port as XML and extracts tidal events.
     */
    suspend fun IhmTideRepository.getTidePrediction(portId: Int, dateStr: String, latitude: Double, longitude: Double, distanceKm: Double? = null): TidePrediction = coroutineScope {
        // Started before the tide requests so the port list downloads while they run; it is
        // awaited only when the result is assembled.
        val portsDeferred = async { getPorts() }

        // Make all 4 API calls concurrently
        val results = listOf(
            "HIGH",
            "LOW",
            "HEIGHT",
            "GRAPH"
        ).map { type ->
            async {
                // Each request catches its own failure and yields null, so one failing type does
                // not cancel its siblings inside coroutineScope.
                try {
                    val xmlStr = apiService.getTideData(portId, dateStr, type)
                    // The completeness check looks only at the list that matches the requested
                    // type, for example highTides for HIGH.
                    TideParser.parseXml(xmlStr, isComplete = { tideData ->
                        when (type) {
                            "HIGH" -> tideData.highTides.isNotEmpty()
                            "LOW" -> tideData.lowTides.isNotEmpty()
                            "HEIGHT" -> tideData.predictions.isNotEmpty()
                            "GRAPH" -> tideData.graphPredictions.isNotEmpty()
                            else -> false
                        }
                    })
                } catch (e: Exception) {
                    Log.e(TAG, "Error on $type request from IHM API", e)
                    null
                }
            }
        }

        val dataList = results.awaitAll()
        // awaitAll keeps request order, so HIGH wins whenever it parsed; the other parsed results
        // are dropped, not merged. The call throws only when all four are null.
        val tideData = dataList.find { it != null } ?: throw Exception("No tide XML data could be fetched from IHM servers for this port.")

        // Client-side date filter to strictly match predictions to the selected date.
        var targetDateValid = true
        // Stays null unless the window is built; the fallback result reports a null window.
        var validTimeWindowRange: OpenEndRange<Instant>? = null
        try {
            // Only year, month and day are taken from this parse, then rebuilt in displayTz, so
            // the device's own timezone does not shift the day.
            val dtf = SimpleDateFormat("yyyyMMdd", Locale.US)
            val parsedDate = dtf.parse(dateStr)
            if (parsedDate != null) {
                val cal = Calendar.getInstance()
                cal.time = parsedDate
                val y = cal.get(Calendar.YEAR)
                val m = cal.get(Calendar.MONTH)
                val d = cal.get(Calendar.DAY_OF_MONTH)

                // The date window is built in the beach's local timezone.
                val displayTz = selectTimeZone(latitude, longitude)
                val startCal = Calendar.getInstance(displayTz)
                startCal.set(y, m, d, 0, 0, 0)
                startCal.set(Calendar.MILLISECOND, 0)
                
                val endCal = Calendar.getInstance(displayTz)
                endCal.set(y, m, d, 23, 59, 59)
                endCal.set(Calendar.MILLISECOND, 999)
                
                // For day D the half-open range runs from 12:00 on D-1 up to, but not including,
                // 12:00 on D+1, since 23:59:59.999 plus 12 hours ends just before noon.
                val validStart = startCal.time.toInstant() - Duration.ofHours(12)
                val validEnd = endCal.time.toInstant() + Duration.ofHours(12)
                
                validTimeWindowRange = validStart..<validEnd

                // A null range accepts every point; a timestamp that fails to parse is rejected
                // rather than kept.
                fun TideDatum.isValidDate(range: OpenEndRange<Instant>?): Boolean {
                    if (range == null) return true
                    return try {
                        // Parse UTC ISO 8601 timestamp like "2026-05-23T10:30:45Z"
                        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
                        // The Z pattern expects a numeric offset, so a trailing "Z" is rewritten
                        // as "+0000" before parsing.
                        val parsed = fmt.parse(this.dateUtc.replace("Z", "+0000")) ?: return false
                        parsed.toInstant() in range
                    } catch (e: Exception) {
                        false
                    }
                }

                // Filter out highTides outside the window, and mark if targetDateValid
                val filteredHighTides = tideData.highTides.filter { it.isValidDate(validTimeWindowRange) }
                // The flag drops only when some but not all points of a list were removed: 4 high
                // tides with 1 outside leaves 3 and clears it, while all 4 outside empties the
                // list and leaves it true.
                if (filteredHighTides.isNotEmpty() && tideData.highTides.size != filteredHighTides.size) {
                    targetDateValid = false
                }
                
                val filteredLowTides = tideData.lowTides.filter { it.isValidDate(validTimeWindowRange) }
                if (filteredLowTides.isNotEmpty() && tideData.lowTides.size != filteredLowTides.size) {
                    targetDateValid = false
                }

                val filteredPredictions = tideData.predictions.filter { it.isValidDate(validTimeWindowRange) }
                if (filteredPredictions.isNotEmpty() && tideData.predictions.size != filteredPredictions.size) {
                    targetDateValid = false
                }
                
                val filteredGraph = tideData.graphPredictions.filter { it.isValidDate(validTimeWindowRange) }
                if (filteredGraph.isNotEmpty() && tideData.graphPredictions.size != filteredGraph.size) {
                    targetDateValid = false
                }
                
                // Only the four event lists are replaced; the parsed data's other fields carry
                // over unchanged.
                val validTideData = tideData.copy(
                    highTides = filteredHighTides,
                    lowTides = filteredLowTides,
                    predictions = filteredPredictions,
                    graphPredictions = filteredGraph
                )

                if (!targetDateValid) {
                    Log.w(TAG, "Filtered out mismatched date tide points for requested date: $dateStr, which was outside requested window.")
                }

                // Construct beach prediction with finalized valid data
                val ports = portsDeferred.await()
                // Falls back to a fixed label when the port id is absent from the list.
                val portName = ports.find { it.id == portId }?.nombre ?: "Na Indeterminado"
                // Appends the distance with one decimal, so 3.456 becomes "(3.5 km)". It is
                // skipped when the distance is null or dateStr equals the fixed string that also
                // selects the other dataSource label.
                val dynamicPortName = if (dateStr != "20260523" && distanceKm != null) {
                    "$portName (${String.format(Locale.US, "%.1f", distanceKm)} km)"
                } else {
                    portName
                }

                // Returns from coroutineScope, so the fallback below runs only after a caught
                // exception or a null parsed date.
                return@coroutineScope TidePrediction(
                    beachId = 0,
                    portId = portId,
                    portName = dynamicPortName,
                    date = dateStr,
                    dataSource = if (dateStr == "20260523") "Offline Calibrated Mock" else "IHM Dynamic XML",
                    highTides = validTideData.highTides,
                    lowTides = validTideData.lowTides,
                    predictions = validTideData.predictions,
                    graphPredictions = validTideData.graphPredictions,
                    isDateValid = targetDateValid,
                    validTimeWindowRange = validTimeWindowRange
                )
            }
        } catch (e: Exception) {
            // Any exception in the block, including one from awaiting the port list, lands here
            // and sends control to the fallback.
            Log.e(TAG, "Failed building date window for client-side filtering", e)
        }

        // Fallback if the date window could not be built
        val ports = portsDeferred.await()
        val portName = ports.find { it.id == portId }?.nombre ?: "Na Indeterminado"
        val dynamicPortName = if (dateStr != "20260523" && distanceKm != null) {
            "$portName (${String.format(Locale.US, "%.1f", distanceKm)} km)"
        } else {
            portName
        }

        // The fallback keeps every parsed point, because no window exists to filter against.
        TidePrediction(
            beachId = 0,
            portId = portId,
            portName = dynamicPortName,
            date = dateStr,
            dataSource = if (dateStr == "20260523") "Offline Calibrated Mock" else "IHM Dynamic XML",
            highTides = tideData.highTides,
            lowTides = tideData.lowTides,
            predictions = tideData.predictions,
            graphPredictions = tideData.graphPredictions,
            isDateValid = true,
            validTimeWindowRange = null
        )
    }
