/*
 * Builds a tide prediction for one port and one local day, using monthly tide tables that are
 * cached in a local Room database and downloaded only when missing. The time zone comes from the
 * coordinates, and it fixes which local day each event belongs to. First the months covering the
 * day before, the day itself and the day after are made present in the cache. Then the events for
 * those three local days are read back, de-duplicated and sorted. That sorted list drives a cosine
 * interpolation, which gives the current height, the rising flag, the next high and low labels and
 * 24 hourly samples.
 */
package com.example.data

import android.util.Log
import com.example.data.local.IhmTideEventEntity
import com.example.data.local.IhmTideMonthCacheEntity
import com.example.data.model.TideEvent
import com.example.data.model.TideItem
import com.example.data.model.TidePrediction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds one request's parameters. distanceKm is passed through to the result untouched.
 */
class TidePredictionFetch(
    private val repository: IhmTideRepository,
    private val portId: Int,
    private val dateStr: String,
    private val latitude: Double,
    private val longitude: Double,
    private val distanceKm: Double?
) {

    /**
     * Throws when the date does not parse, when any missing month fails to download, or when no
     * events exist for the three-day window.
     */
    suspend fun fetch(): TidePrediction {
        Log.d("IhmTideRepository", "getTidePrediction called for port ID $portId, date $dateStr, lat $latitude, lon $longitude, dist $distanceKm")
        
        // All day boundaries, month keys and labels below are computed in this zone, not the
        // device zone.
        val tz = repository.selectTimeZone(latitude, longitude)
        val parserYMD = SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = tz }
        // The parsed Date is local midnight of the target day in tz.
        val targetLocalDate = parserYMD.parse(dateStr) ?: throw Exception("Invalid date format: $dateStr")
        
        val calToday = Calendar.getInstance(tz, Locale.US).apply { time = targetLocalDate }
        // Clones keep calToday unchanged while the neighbouring days are derived from it.
        val calYesterday = calToday.clone() as Calendar
        calYesterday.add(Calendar.DAY_OF_YEAR, -1)
        val calTomorrow = calToday.clone() as Calendar
        calTomorrow.add(Calendar.DAY_OF_YEAR, 1)
        
        val sdfMonth = SimpleDateFormat("yyyyMM", Locale.US).apply { timeZone = tz }
        val monthYesterday = sdfMonth.format(calYesterday.time)
        val monthToday = sdfMonth.format(calToday.time)
        val monthTomorrow = sdfMonth.format(calTomorrow.time)
        
        // The set collapses equal month keys. A mid-month target yields one key, while a target on
        // the first or last day of a month yields two.
        val monthsNeeded = setOf(monthYesterday, monthToday, monthTomorrow)
        
        for (ym in monthsNeeded) {
            // Only months with no cache record are requested, so a cached month is never refreshed
            // here.
            if (!repository.database.ihmTideDao().isMonthCached(portId, ym)) {
                try {
                    Log.d("IhmTideRepository", "Ihm API request: fetching monthly data for port ID $portId and month $ym")
                    val response = repository.apiService.getTideMonth(month = ym, portId = portId)
                    val mareas = response.mareas
                    val rawItems = mareas.datos?.marea ?: emptyList()
                    // These fallbacks are stored in the cache record and reused for the result's
                    // puerto and fuente.
                    val puertoName = mareas.puerto ?: "Puerto $portId"
                    val copyrightText = mareas.copyright ?: "Instituto Hidrográfico de la Marina"
                    
                    // Date and time strings are read as UTC, so epoch values are UTC instants.
                    val parserUTC1 = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val parserUTC2 = SimpleDateFormat("yyyyMMdd HH:mm", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    // Gives the event's day in the port zone, which can differ from the date
                    // printed in the source data.
                    val localDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                        timeZone = tz
                    }
                    
                    val entitiesToInsert = rawItems.mapNotNull { raw ->
                        val dateStrFrag = (raw.fecha ?: mareas.fecha ?: "").trim()
                        // Slashes become dashes before splitting. A day-first D/M/YYYY value
                        // becomes YYYY-MM-DD with zero-padded month and day.
                        val parts = dateStrFrag.replace("/", "-").split("-").map { it.trim() }
                        val formattedDate = when {
                            parts.size == 3 && parts[0].length == 4 -> {
                                // YYYY-MM-DD
                                "${parts[0]}-${parts[1].padStart(2, '0')}-${parts[2].padStart(2, '0')}"
                            }
                            parts.size == 3 && parts[2].length == 4 -> {
                                // DD-MM-YYYY
                                "${parts[2]}-${parts[1].padStart(2, '0')}-${parts[0].padStart(2, '0')}"
                            }
                            // Three parts with no four-digit year at either end keep their order
                            // and stay unpadded.
                            parts.size == 3 -> dateStrFrag.replace("/", "-")
                            else -> dateStrFrag
                        }
                        val timeFrag = raw.hora.trim()
                        // Items lacking a date or a time are dropped rather than stored.
                        if (formattedDate.isEmpty() || timeFrag.isEmpty()) return@mapNotNull null
                        
                        val composite = "$formattedDate $timeFrag"
                        // The parser is chosen by whether the date still contains a dash. A parse
                        // failure drops the item instead of failing the month.
                        val epoch = try {
                            if (formattedDate.contains("-")) {
                                parserUTC1.parse(composite)
                            } else {
                                parserUTC2.parse(composite)
                            }
                        } catch (e: Exception) {
                            null
                        } ?: return@mapNotNull null
                        
                        // This local label is the key that getEventsForDay matches later, so
                        // events near midnight can land on a neighbouring day.
                        val localDateStr = localDateFormatter.format(epoch)
                        // Comma decimals are accepted, and a height that still fails to parse is
                        // stored as 0.0.
                        val parsedHeight = raw.altura.replace(",", ".").trim().toDoubleOrNull() ?: 0.0
                        val typeNormalized = raw.tipo.trim().lowercase()
                        // Exact codes are checked before substrings. Any unrecognised type is kept
                        // lowercased and is then ignored by the high and low filters.
                        val normalizedTipo = when {
                            typeNormalized == "pleamar" || typeNormalized == "p" || typeNormalized == "plea" -> "pleamar"
                            typeNormalized == "bajamar" || typeNormalized == "b" || typeNormalized == "baja" -> "bajamar"
                            typeNormalized.contains("plea") -> "pleamar"
                            typeNormalized.contains("baja") -> "bajamar"
                            else -> typeNormalized
                        }
                        IhmTideEventEntity(portId, localDateStr, epoch.time, normalizedTipo, parsedHeight, copyrightText)
                    }
                    
                    Log.d("TideDiagnosticLog", "URL/parámetros de llamada a getTideMonth: https://ideihm.covam.es/api-ihm/getmarea?request=gettide&id=$portId&month=$ym&format=json")
                    Log.d("TideDiagnosticLog", "month solicitado: $ym")
                    Log.d("TideDiagnosticLog", "ndatos devuelto por IHM: ${mareas.ndatos}")
                    Log.d("TideDiagnosticLog", "número de items raw en datos.marea: ${rawItems.size}")
                    Log.d("TideDiagnosticLog", "número de eventos parseados: ${entitiesToInsert.size}")
                    
                    // A month with no parsed events gets no cache record, so the next call
                    // requests it again.
                    if (entitiesToInsert.isNotEmpty()) {
                        val cacheRecord = IhmTideMonthCacheEntity(portId, ym, System.currentTimeMillis(), puertoName, copyrightText)
                        // Events and the month record are passed together in one DAO call.
                        repository.database.ihmTideDao().saveTideMonthData(entitiesToInsert, cacheRecord)
                        Log.d("IhmTideRepository", "Cached month $ym inside local Room database with ${entitiesToInsert.size} downloaded events.")
                    } else {
                        Log.w("IhmTideRepository", "No valid events parsed for port $portId month $ym. Skipping caching registration.")
                    }
                } catch (e: Exception) {
                    Log.e("IhmTideRepository", "Error downloading and caching tides for port $portId month $ym", e)
                    // Rethrowing means one failed month aborts the whole fetch, even if other
                    // months are cached.
                    throw e
                }
            }
        }
        
        val formatterLocalYMD = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = tz
        }
        val yesterdayLocalLabel = formatterLocalYMD.format(calYesterday.time)
        val todayLocalLabel = formatterLocalYMD.format(calToday.time)
        val tomorrowLocalLabel = formatterLocalYMD.format(calTomorrow.time)
        
        // Three days are read so that interpolation near the target day's edges has events on both
        // sides.
        val localEventsFromDb = mutableListOf<IhmTideEventEntity>()
        localEventsFromDb.addAll(repository.database.ihmTideDao().getEventsForDay(portId, yesterdayLocalLabel))
        localEventsFromDb.addAll(repository.database.ihmTideDao().getEventsForDay(portId, todayLocalLabel))
        localEventsFromDb.addAll(repository.database.ihmTideDao().getEventsForDay(portId, tomorrowLocalLabel))
        
        val seenTimestamps = HashSet<Long>()
        // HashSet.add returns false for a timestamp already seen, so only the first event at each
        // instant is kept.
        val uniqueEvents = localEventsFromDb.filter { seenTimestamps.add(it.timestampUtc) }
        val sortedEvents = uniqueEvents.sortedBy { it.timestampUtc }
        
        if (sortedEvents.isEmpty()) {
            throw Exception("No cached or downloaded tide events found for port ID $portId near date $dateStr")
        }
        
        // Port name and source prefer the target month's record, then yesterday's, then
        // tomorrow's.
        var cacheRec = repository.database.ihmTideDao().getMonthCacheRecord(portId, monthToday)
        if (cacheRec == null) {
            cacheRec = repository.database.ihmTideDao().getMonthCacheRecord(portId, monthYesterday)
        }
        if (cacheRec == null) {
            cacheRec = repository.database.ihmTideDao().getMonthCacheRecord(portId, monthTomorrow)
        }
        
        val puertoName = cacheRec?.puertoName ?: "Puerto $portId"
        val copyrightText = cacheRec?.fuente ?: "Instituto Hidrográfico de la Marina"
 
        // Only the target day's events become the listed local events. The neighbouring days serve
        // interpolation only.
        val todayEventsOnly = sortedEvents.filter { it.fechaLocal == todayLocalLabel }
        val formatterLocalTime = SimpleDateFormat("HH:mm", Locale.US).apply {
            timeZone = tz
        }
        val localDayEvents = todayEventsOnly.map {
            TideEvent(
                timeLabel = formatterLocalTime.format(Date(it.timestampUtc)),
                height = it.altura,
                tipo = it.tipo,
                timestampUtc = it.timestampUtc
            )
        }
 
        val now = Calendar.getInstance(tz, Locale.US)
        // This is the target date with the current wall-clock time in tz, and it is the start of
        // the graph and the "now" reference.
        val targetDayOffsetCal = Calendar.getInstance(tz, Locale.US).apply {
            time = targetLocalDate
            set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, now.get(Calendar.MINUTE))
            set(Calendar.SECOND, now.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND))
        }
        
        val graphStartMillis = targetDayOffsetCal.timeInMillis
        
        // Scans the whole list for the latest event at or before timeMillis and the earliest at or
        // after it.
        fun interpolateHeightAt(timeMillis: Long): Double {
            var ePrev: IhmTideEventEntity? = null
            var eNext: IhmTideEventEntity? = null
            for (ev in sortedEvents) {
                if (ev.timestampUtc <= timeMillis) {
                    if (ePrev == null || ev.timestampUtc > ePrev.timestampUtc) {
                        ePrev = ev
                    }
                }
                if (ev.timestampUtc >= timeMillis) {
                    if (eNext == null || ev.timestampUtc < eNext.timestampUtc) {
                        eNext = ev
                    }
                }
            }
            // Uses cosine easing between the two events. For heights 1.0 to 3.0 at frac 0.25,
            // smoothFrac is (1 - cos(π/4))/2 ≈ 0.146, giving about 1.29. At frac 0.5 the result is
            // 2.0.
            if (ePrev != null && eNext != null && ePrev != eNext) {
                val dt = eNext.timestampUtc - ePrev.timestampUtc
                if (dt == 0L) return ePrev.altura
                val frac = (timeMillis - ePrev.timestampUtc).toDouble() / dt.toDouble()
                val smoothFrac = (1.0 - Math.cos(Math.PI * frac)) / 2.0
                return ePrev.altura + (eNext.altura - ePrev.altura) * smoothFrac
            }
            // An exact match on an event time, or a time outside the event range, returns the
            // nearest event's height. 0.0 is reached only with no events at all.
            return ePrev?.altura ?: eNext?.altura ?: 0.0
        }
        
        val currentHeight = interpolateHeightAt(graphStartMillis)
        val nextMinuteHeight = interpolateHeightAt(graphStartMillis + 60L * 1000L)
        // The height is compared one minute ahead, and equal heights count as not rising.
        val isRising = nextMinuteHeight > currentHeight
        
        val highTides = sortedEvents.filter { it.tipo.lowercase().contains("pleamar") }
        val lowTides = sortedEvents.filter { it.tipo.lowercase().contains("bajamar") }
        
        // Picks the first high at or after the start. If none remains in the window, it falls back
        // to the earliest high, which lies in the past.
        val nextHigh = highTides.firstOrNull { it.timestampUtc >= graphStartMillis } ?: highTides.firstOrNull()
        val nextLow = lowTides.firstOrNull { it.timestampUtc >= graphStartMillis } ?: lowTides.firstOrNull()
        
        val hourlyTidesList = mutableListOf<TideItem>()
        // The 24 samples start at graphStartMillis, not at midnight. With a start at 14:37, the
        // first item is labelled "14:00" but holds the height at 14:37.
        for (i in 0 until 24) {
            val stepCal = targetDayOffsetCal.clone() as Calendar
            stepCal.add(Calendar.HOUR_OF_DAY, i)
            val h = stepCal.get(Calendar.HOUR_OF_DAY)
            val hHeight = interpolateHeightAt(stepCal.timeInMillis)
            hourlyTidesList.add(TideItem(h, hHeight, timeLabel = String.format(Locale.US, "%02d:00", h)))
        }
        
        // The label looks like "HH:mm (1.234 m)" in local time, or "Pendiente" when the window has
        // no high tide.
        val highTimeLabel = if (nextHigh != null) {
            val s = formatterLocalTime.format(Date(nextHigh.timestampUtc))
            val hVal = String.format(Locale.US, "%.3f", nextHigh.altura)
            "$s ($hVal m)"
        } else "Pendiente"
        
        val lowTimeLabel = if (nextLow != null) {
            val s = formatterLocalTime.format(Date(nextLow.timestampUtc))
            val hVal = String.format(Locale.US, "%.3f", nextLow.altura)
            "$s ($hVal m)"
        } else "Pendiente"
 
        // The result holds the values computed from the three-day window and the cache metadata,
        // with distanceKm passed through unchanged.
        return TidePrediction(
            currentHeight = currentHeight,
            isRising = isRising,
            nextHighTide = highTimeLabel,
            nextLowTide = lowTimeLabel,
            hourlyTides = hourlyTidesList,
            puerto = puertoName,
            fuente = copyrightText,
            localEvents = localDayEvents,
            portDistanceKm = distanceKm
        )
    }
}
