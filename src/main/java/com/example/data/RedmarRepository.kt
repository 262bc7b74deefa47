package com.example.data

import com.example.data.model.RedmarDataItem
import com.example.data.model.RedmarResponse
import com.example.data.model.RedmarTideExtreme
import com.example.data.model.TideExtremeType
import com.example.data.remote.RedmarApiService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The service can be passed in and defaults to the companion instance.
 */
class RedmarRepository(
    private val apiService: RedmarApiService = RedmarApiService.Companion.getInstance()
) {

    /**
     * Fetches RedMAR data for a station and variable between two dates (formatted in UTC).
     */
    suspend fun getTideData(
        station: String,
        variable: String,
        minDate: Date,
        maxDate: Date
    ): RedmarResponse {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val minDateStr = sdf.format(minDate)
        val maxDateStr = sdf.format(maxDate)

        // Filter fields and values are ';'-separated and matched by position
        val filterFields = "variable;station;min_date;max_date"
        val filterValues = "$variable;$station;$minDateStr;$maxDateStr"

        return apiService.getFeederData(
            filterFields = filterFields,
            filterValue = filterValues
        )
    }

    /**
     * Parses strings in RedmarDataItem date formats ('T' separator, with or without seconds, optional 'Z')
     */
    private fun parseRedmarDate(dateStr: String): Date? {
        val clean = dateStr.replace("Z", "")
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm"
        )
        for (f in formats) {
            try {
                val sdf = SimpleDateFormat(f, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                return sdf.parse(clean)
            } catch (e: Exception) {
                // try the next format
            }
        }
        return null
    }

    /**
     * RedMAR data represents continuous sea-level series.
     * We derive High Tides (Pleamares) and Low Tides (Bajamares) by locating local peaks and valleys
     * in the numerical time series values.
     * Values are divided by 100 to convert them to meters.
     */
    fun extractTideExtremesFromSeries(points: List<RedmarDataItem>): List<RedmarTideExtreme> {
        if (points.size < 3) return emptyList()

        val candidates = mutableListOf<RedmarTideExtreme>()
        for (i in 1 until points.size - 1) {
            val prev = points[i - 1].value
            val curr = points[i].value
            // A flat top or bottom of equal readings is compared with the first different one
            // after it, so the turn is kept once, at its first reading.
            var j = i + 1
            while (j < points.size - 1 && points[j].value == curr) j++
            val next = points[j].value

            if (curr > prev && curr > next) {
                candidates.add(RedmarTideExtreme(points[i].date, curr / 100.0, TideExtremeType.PLEAMAR))
            } else if (curr < prev && curr < next) {
                candidates.add(RedmarTideExtreme(points[i].date, curr / 100.0, TideExtremeType.BAJAMAR))
            }
        }

        // Enforce minimum 3-hour gap between extreme events to filter local wave noise
        val filtered = mutableListOf<RedmarTideExtreme>()
        // The gap is measured from the last kept extreme, not the last candidate. Within 3 h, a
        // candidate of the same type replaces it only if it is higher for PLEAMAR or lower for
        // BAJAMAR, and one of the opposite type is dropped. A candidate whose date fails to parse
        // is always kept.
        for (cand in candidates) {
            if (filtered.isEmpty()) {
                filtered.add(cand)
                continue
            }
            val last = filtered.last()
            val d1 = parseRedmarDate(last.date)
            val d2 = parseRedmarDate(cand.date)
            if (d1 != null && d2 != null) {
                // For example, 10:00 to 12:30 is 2.5 h, which is under the 3 h gap.
                val diffMs = Math.abs(d2.time - d1.time)
                val diffHours = diffMs / (1000.0 * 60.0 * 60.0)
                if (diffHours >= 3.0) {
                    filtered.add(cand)
                } else {
                    // Replace if candidate represents a better peak/valley of the same type
                    if (cand.type == last.type) {
                        val betterPeak = if (cand.type == TideExtremeType.PLEAMAR) {
                            cand.valueMeters > last.valueMeters
                        } else {
                            cand.valueMeters < last.valueMeters
                        }
                        if (betterPeak) {
                            filtered[filtered.size - 1] = cand
                        }
                    }
                }
            } else {
                filtered.add(cand)
            }
        }
        return filtered
    }
}
