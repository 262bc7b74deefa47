/*
 * Selects and labels tide events in a stateless object. The date and next-event queries first drop
 * events with a non-positive timestamp or a non-finite height and sort the rest by time. They then
 * either keep the events on one zone-local day or pick the earliest future event of a given type.
 * classify works on a single event without that check and attaches its local date, HH:mm time and
 * day offset.
 */
package com.example.domain.time

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object IhmTideSelectionRules {

    // Keeps events with a positive timestamp and a finite height, ordered by time.
    private fun validEvents(events: List<IhmTemporalTideEvent>): List<IhmTemporalTideEvent> {
        return events
            .asSequence()
            .filter { it.timestampUtc > 0L && !it.height.isNaN() && !it.height.isInfinite() }
            .sortedBy { it.timestampUtc }
            .toList()
    }

    fun eventsForLocalDate(
        events: List<IhmTemporalTideEvent>,
        targetDate: LocalDate,
        zoneId: ZoneId,
    ): List<IhmTemporalTideEvent> {
        // Day membership depends on the zone: an event at 23:30 UTC in summer falls on the next
        // Madrid day.
        return validEvents(events).filter { IhmTimeRules.localDate(it.timestampUtc, zoneId) == targetDate }
    }

    fun nextEventOfType(
        events: List<IhmTemporalTideEvent>,
        type: IhmTideType,
        now: Instant,
    ): IhmTemporalTideEvent? {
        val currentTimestamp = now.toEpochMilli()
        // The event must be strictly later than now, so one at exactly the current millisecond is
        // skipped. Because the list is sorted, the first match is the earliest; if there is none,
        // the result is null.
        return validEvents(events).firstOrNull { it.type == type && it.timestampUtc > currentTimestamp }
    }

    fun nextHighTide(events: List<IhmTemporalTideEvent>, now: Instant): IhmTemporalTideEvent? {
        return nextEventOfType(events, IhmTideType.HIGH, now)
    }

    fun nextLowTide(events: List<IhmTemporalTideEvent>, now: Instant): IhmTemporalTideEvent? {
        return nextEventOfType(events, IhmTideType.LOW, now)
    }

    fun classify(
        event: IhmTemporalTideEvent,
        currentLocalDate: LocalDate,
        zoneId: ZoneId,
    ): IhmClassifiedTideEvent {
        val localDate = IhmTimeRules.localDate(event.timestampUtc, zoneId)
        // The offset counts calendar days: an event on the 12th against a current date of the 10th
        // gives 2, and one on the 9th gives -1.
        return IhmClassifiedTideEvent(
            event = event,
            localDate = localDate,
            localTime = IhmTimeRules.formatLocalTime(event.timestampUtc, zoneId),
            dayOffsetFromCurrent = ChronoUnit.DAYS.between(currentLocalDate, localDate),
        )
    }
}
