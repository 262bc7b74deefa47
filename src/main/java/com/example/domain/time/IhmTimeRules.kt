/*
 * Time helpers for the two Spanish IHM zones. They pick a zone by identifier or by coordinates and
 * convert epoch milliseconds into zone-local dates, times and string keys. They also read today
 * from an injected Clock and build day lists and month sets. The formatters are shared immutable
 * instances, so concurrent calls can reuse them.
 */
package com.example.domain.time

import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object IhmTimeRules {
    const val MADRID_ZONE_ID: String = "Europe/Madrid"
    const val CANARY_ZONE_ID: String = "Atlantic/Canary"

    val MADRID_ZONE: ZoneId = ZoneId.of(MADRID_ZONE_ID)
    val CANARY_ZONE: ZoneId = ZoneId.of(CANARY_ZONE_ID)

    private val dayFormatter = DateTimeFormatter.ISO_LOCAL_DATE
    private val monthFormatter = DateTimeFormatter.ofPattern("yyyy-MM")
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Only the two exact identifiers are accepted; anything else, including a different case,
     * throws IllegalArgumentException.
     */
    fun requireSpanishZone(zoneId: String): ZoneId {
        return when (zoneId) {
            MADRID_ZONE_ID -> MADRID_ZONE
            CANARY_ZONE_ID -> CANARY_ZONE
            else -> throw IllegalArgumentException("Unsupported Spanish IHM time zone: $zoneId")
        }
    }

    // Coordinates inside the Canary Islands bounding box use the Canary zone.
    fun resolveSpanishZone(latitude: Double, longitude: Double): ZoneId {
        // Both ranges are inclusive, so a latitude of exactly 29.6 still gets the Canary zone;
        // every other point, even one far from Spain, falls back to Madrid.
        return if (latitude in 27.0..29.6 && longitude in -18.5..-13.0) CANARY_ZONE else MADRID_ZONE
    }

    fun instant(epochMillis: Long): Instant = Instant.ofEpochMilli(epochMillis)

    fun localDate(epochMillis: Long, zoneId: ZoneId): LocalDate {
        return instant(epochMillis).atZone(zoneId).toLocalDate()
    }

    fun localTime(epochMillis: Long, zoneId: ZoneId): LocalTime {
        return instant(epochMillis).atZone(zoneId).toLocalTime()
    }

    /**
     * Produces a yyyy-MM-dd key for the day in the given zone, which can differ from the UTC day.
     */
    fun localDayKey(epochMillis: Long, zoneId: ZoneId): String {
        return dayFormatter.format(localDate(epochMillis, zoneId))
    }

    fun localMonthKey(epochMillis: Long, zoneId: ZoneId): String {
        return monthFormatter.format(localDate(epochMillis, zoneId))
    }

    fun formatLocalTime(epochMillis: Long, zoneId: ZoneId): String {
        return timeFormatter.format(localTime(epochMillis, zoneId))
    }

    fun now(clock: Clock): Instant = clock.instant()

    fun localToday(clock: Clock, zoneId: ZoneId): LocalDate {
        return now(clock).atZone(zoneId).toLocalDate()
    }

    fun localTomorrow(clock: Clock, zoneId: ZoneId): LocalDate {
        return localToday(clock, zoneId).plusDays(1)
    }

    fun datesFrom(start: LocalDate, dayCount: Int): List<LocalDate> {
        // A count of zero or less throws; a count of 3 yields start, start plus one day and start
        // plus two days.
        require(dayCount > 0) { "dayCount must be positive" }
        return List(dayCount) { offset -> start.plusDays(offset.toLong()) }
    }

    fun monthKey(date: LocalDate): String = monthFormatter.format(date)

    /**
     * Unlike localMonthKey, this key uses UTC and has no separator, so near a month boundary the
     * two can name different months.
     */
    fun utcYearMonthKey(epochMillis: Long): String {
        return DateTimeFormatter.ofPattern("yyyyMM")
            .withZone(ZoneOffset.UTC)
            .format(Instant.ofEpochMilli(epochMillis))
    }

    fun monthsRequiredForDates(dates: Iterable<LocalDate>): List<YearMonth> {
        // Keeps the order of first appearance; dates spanning two months yield two YearMonth
        // values.
        return dates.map(YearMonth::from).distinct()
    }
}
