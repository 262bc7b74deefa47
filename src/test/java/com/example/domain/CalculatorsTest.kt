/*
 * Checks the domain rule objects and the last-spot storage against fixed dates and places whose
 * answers are known. The checks cover sun times and day length, the deprecated tide estimate, the
 * tide curve's period and continuity, moon phases, the IHM zone, month keys and tide selection,
 * and the sea, bath and UV classifications. Most checks pass epoch milliseconds built in the
 * Madrid zone and compare with tolerances, so small drift in the calculators still passes.
 * Robolectric supplies the application context that the SharedPreferences-backed storage needs
 * through app().
 */
package com.example.domain

import com.example.app
import com.example.data.local.InMemoryLastSelectedSpotStorage
import com.example.data.local.SharedLastSelectedSpotStorage
import com.example.data.model.CoastalSpot
import com.example.data.model.DataOrigin
import com.example.data.model.SpotType
import com.example.domain.tide.LunarPhaseRules
import com.example.domain.tide.MoonPhaseCalculator
import com.example.domain.tide.SolarCalculator
import com.example.domain.tide.TideCalculator
import com.example.domain.time.IhmTemporalTideEvent
import com.example.domain.time.IhmTideSelectionRules
import com.example.domain.time.IhmTideType
import com.example.domain.time.IhmTimeRules
import com.example.presentation.BathAssessmentLevel
import com.example.presentation.BeachWindFieldEvidence
import com.example.presentation.MarineBathRules
import com.example.presentation.MarineFieldEvidence
import com.example.presentation.MarineSeaState
import com.example.presentation.MarineSeaStateRules
import com.example.presentation.UvProtectionLevel
import com.example.presentation.UvProtectionRules
import com.example.CADIZ_LAT
import com.example.CADIZ_LON
import com.example.MADRID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import kotlin.math.abs

/** Issue 8 and jobs 15-17: sun, moon and tides, the IHM time rules, sea and UV rules, the last spot. */
@RunWith(RobolectricTestRunner::class)
class CalculatorsTest {
    /**
     * Turns a clock string such as "07:07 h" into minutes since midnight (427), accepting "HH:mm"
     * or "HH:mm:ss" with or without the " h" suffix, so the reported times can be compared within
     * a window of minutes.
     */
    private fun minutes(hhmmss: String) = LocalTime.parse(hhmmss.removeSuffix(" h")).toSecondOfDay() / 60

    @Test
    fun sunriseAndSunsetInCadizAtMidsummer() {
        // 12:00 CEST is 10:00 UTC. Midday keeps the instant well inside the chosen date whatever
        // zone the calculator uses internally.
        val noon = ZonedDateTime.of(2026, 6, 21, 12, 0, 0, 0, MADRID).toInstant().toEpochMilli()
        val sun = SolarCalculator.calculateSolarInfoForLocation(36.5297, -6.2920, noon)
        // Cádiz at the solstice: sunrise 07:07, sunset 21:47 (CEST), 14 h 40 min of day.
        assertTrue(sun.sunrise, abs(minutes(sun.sunrise) - (7 * 60 + 7)) <= 5)
        assertTrue(sun.sunset, abs(minutes(sun.sunset) - (21 * 60 + 47)) <= 5)
        // 14 h 40 min is 14.667 h. The 0.15 h tolerance allows about 9 minutes either way.
        assertEquals(14.66, sun.dayLengthHours, 0.15)
        // The deprecated estimate keeps only the solar fields.
        @Suppress("DEPRECATION")
        val estimate = TideCalculator.predictTides(36.5297, -6.2920, noon)
        // The test expects a zero current height and no hourly points; only the solar fields are
        // filled.
        assertEquals(0.0, estimate.currentHeight, 0.0)
        assertTrue(estimate.hourlyTides.isEmpty())
        // Only the first four characters are compared, so "07:07" and "07:05" both match as
        // "07:0". The estimate must agree with the direct solar result to the ten-minute digit.
        assertEquals(sun.sunrise.take(4), estimate.sunrise!!.take(4))
    }

    @Test
    fun portugalKeepsItsOwnHour() {
        val noon = ZonedDateTime.of(2026, 6, 21, 12, 0, 0, 0, MADRID).toInstant().toEpochMilli()
        // Lisbon at the solstice: sunrise 06:12 (WEST), an hour before Cádiz's clock.
        val sun = SolarCalculator.calculateSolarInfoForLocation(38.7223, -9.1393, noon)
        // 06:12 is 372 minutes. A Madrid clock would show about 07:12 and miss the 5-minute
        // window, so the time has to come back in the spot's own zone.
        assertTrue(sun.sunrise, abs(minutes(sun.sunrise) - (6 * 60 + 12)) <= 5)
        @Suppress("DEPRECATION")
        val estimate = TideCalculator.predictTides(38.7223, -9.1393, noon)
        // The deprecated estimate must use the same per-spot zone as the direct solar call.
        assertEquals(sun.sunrise.take(4), estimate.sunrise!!.take(4))
    }

    @Test
    fun tideCurveKeepsTheLunarPeriodAndNoClockJump() {
        // Converts an ISO instant to fractional hours since the epoch, the time argument that
        // calculateTideHeightAt is given here.
        val hour = { iso: String -> Instant.parse(iso).toEpochMilli() / 3_600_000.0 }
        // High tides over a fortnight come every 12.42 h on average, as the M2 wave does.
        val start = hour("2026-07-01T00:00:00Z")
        // Samples every 0.1 h (6 minutes) for 15 days: 3601 heights.
        val heights = (0..15 * 24 * 10).map { TideCalculator.calculateTideHeightAt(CADIZ_LAT, CADIZ_LON, start + it / 10.0) }
        // A sample counts as a high when it is above the previous one and not below the next. On a
        // flat top only the first equal sample counts, so no high is counted twice.
        val highs = (1 until heights.size - 1).filter { heights[it] > heights[it - 1] && heights[it] >= heights[it + 1] }
        // Index distance divided by 10 gives hours, and dividing by the number of gaps gives the
        // mean spacing. For example, 29 highs spanning 347.8 h give 347.8 / 28 = 12.42.
        assertEquals(12.42, (highs.last() - highs.first()) / 10.0 / (highs.size - 1), 0.1)
        // Summer time ends at 01:00 UTC on 25 October 2026; the curve runs on without a jump.
        val change = (0..360).map { TideCalculator.calculateTideHeightAt(CADIZ_LAT, CADIZ_LON, hour("2026-10-25T00:30:00Z") + it / 360.0) }
        // Neighbouring samples 10 seconds apart must differ by less than 0.01. A curve re-timed by
        // the clock change would show an hour's worth of tide as one large step.
        assertTrue(change.zipWithNext().all { (a, b) -> abs(b - a) < 0.01 })
    }

    @Test
    fun moonPhasesOnKnownDates() {
        // Full moon (and total lunar eclipse) on 3 March 2026; new moon on 17 February 2026.
        assertEquals("Llena", LunarPhaseRules.calculate(LocalDate.of(2026, 3, 3), MADRID).phaseName)
        assertEquals("Nueva", LunarPhaseRules.calculate(LocalDate.of(2026, 2, 17), MADRID).phaseName)
        // 24 February is a week after the new moon of the 17th, so the test expects the waxing
        // name and its sub-text.
        val waxing = LunarPhaseRules.calculate(LocalDate.of(2026, 2, 24), MADRID)
        assertEquals("Creciente", waxing.phaseName)
        assertEquals("creciendo hacia llena", waxing.phaseSubText)
        val fullMoon = ZonedDateTime.of(2026, 3, 3, 12, 0, 0, 0, MADRID).toInstant().toEpochMilli()
        // At midday on the full-moon date the summary must report more than 97 % illumination.
        assertTrue(MoonPhaseCalculator.getMoonSummary(fullMoon).illuminationPercent > 97)
        val timeline = MoonPhaseCalculator.getLunarTimeline(fullMoon)
        // The timeline interval must contain the full-moon instant, start inclusive and end
        // exclusive.
        assertTrue(timeline.intervalStart <= fullMoon && fullMoon < timeline.intervalEnd)
        // The test expects that instant to sit near the middle of the interval, with progress 0.5
        // ± 0.05.
        assertEquals(0.5f, timeline.progress, 0.05f)
    }

    @Test
    fun ihmTimeAndTideSelectionRules() {
        // A point inside the Canary Islands resolves to the Canary zone; the Cádiz point to
        // Madrid's.
        assertEquals(IhmTimeRules.CANARY_ZONE, IhmTimeRules.resolveSpanishZone(28.1248, -15.4300))
        assertEquals(IhmTimeRules.MADRID_ZONE, IhmTimeRules.resolveSpanishZone(36.5297, -6.2920))
        // Just after local midnight on 1 August in Madrid, UTC is still in July.
        val midnight = Instant.parse("2026-07-31T22:30:00Z").toEpochMilli()
        // 22:30 UTC on 31 July is 00:30 CEST on 1 August. The local key is "2026-08" in dashed
        // form, while the UTC key stays in July and uses the compact "yyyyMM" form.
        assertEquals("2026-08", IhmTimeRules.localMonthKey(midnight, MADRID))
        assertEquals("202607", IhmTimeRules.utcYearMonthKey(midnight))

        val at = { iso: String -> Instant.parse(iso).toEpochMilli() }
        // The events are deliberately out of time order, and one low has a NaN height, so
        // selection cannot rely on list order or on every height being valid.
        val events = listOf(
            IhmTemporalTideEvent(at("2026-07-15T16:00:00Z"), IhmTideType.HIGH, 3.0),
            IhmTemporalTideEvent(at("2026-07-15T04:00:00Z"), IhmTideType.HIGH, 3.1),
            IhmTemporalTideEvent(at("2026-07-15T10:10:00Z"), IhmTideType.LOW, Double.NaN),
            IhmTemporalTideEvent(at("2026-07-15T22:20:00Z"), IhmTideType.LOW, 0.5),
        )
        // "Now" equals the 04:00 high exactly. Because the expected next high is 16:00, an event
        // at the current instant does not count as next.
        val now = Instant.parse("2026-07-15T04:00:00Z")
        assertEquals(at("2026-07-15T16:00:00Z"), IhmTideSelectionRules.nextHighTide(events, now)!!.timestampUtc)
        // The 10:10 low is earlier, but its NaN height makes it unusable, so 22:20 is expected.
        assertEquals(at("2026-07-15T22:20:00Z"), IhmTideSelectionRules.nextLowTide(events, now)!!.timestampUtc)
        // 22:20 UTC is already the 16th in Madrid; the NaN height is left out.
        assertEquals(2, IhmTideSelectionRules.eventsForLocalDate(events, LocalDate.of(2026, 7, 15), MADRID).size)
        // Event 3, at 22:20 UTC, falls at 00:20 on 16 July in Madrid, one day after the 15 July
        // reference.
        assertEquals(1, IhmTideSelectionRules.classify(events[3], LocalDate.of(2026, 7, 15), MADRID).dayOffsetFromCurrent)
        // Surrounding spaces and a capital letter are still parsed as a high tide.
        assertEquals(IhmTideType.HIGH, IhmTideType.from(" Pleamar "))
    }

    @Test
    fun seaBathAndUvRules() {
        // A negative height has no sea state and gives null rather than the calmest class.
        assertNull(MarineSeaStateRules.classify(-0.1))
        assertEquals(MarineSeaState.MODERATE, MarineSeaStateRules.classify(0.5))
        assertEquals(MarineSeaState.HIGH_OR_PHENOMENAL, MarineSeaStateRules.classify(4.0))
        assertEquals("Fuerte marejada", MarineSeaStateRules.displayNameEs(MarineSeaState.ROUGH))

        // The marine and wind evidence carry the same beach identity and date, which the
        // assessment needs in order to give a result.
        val marine = MarineFieldEvidence("caleta", "2026-07-15", true, origin = DataOrigin.REAL)
        val wind = BeachWindFieldEvidence("caleta", "2026-07-15", true, origin = DataOrigin.CACHE, updatedAt = 1_000L)
        // With this evidence, 0.5 and 40.0 as the second and third arguments give NOT_RECOMMENDED,
        // while 1.0 and 10.0 below give CAUTION.
        assertEquals(BathAssessmentLevel.NOT_RECOMMENDED, MarineBathRules.assessBath(true, 0.5, 40.0, marine, wind).level)
        val caution = MarineBathRules.assessBath(true, 1.0, 10.0, marine, wind)
        assertEquals(BathAssessmentLevel.CAUTION, caution.level)
        // The assessment reports the wind evidence's CACHE origin rather than the marine
        // evidence's REAL one.
        assertEquals(DataOrigin.CACHE, caution.origin)
        // Evidence for a different beach identity makes the assessment unavailable, even for mild
        // values.
        assertEquals(BathAssessmentLevel.NOT_AVAILABLE, MarineBathRules.assessBath(true, 0.2, 5.0, marine, wind.copy(beachIdentity = "other")).level)
        // Wind evidence with updatedAt 0 is also treated as unavailable.
        assertEquals(BathAssessmentLevel.NOT_AVAILABLE, MarineBathRules.assessBath(true, 0.2, 5.0, marine, wind.copy(updatedAt = 0L)).level)
        // A false first argument gives NOT_APPLICABLE, whatever the values.
        assertEquals(BathAssessmentLevel.NOT_APPLICABLE, MarineBathRules.assessBath(false, 0.2, 5.0, marine, wind).level)

        // 2.99, just under 3, must still classify as LOW.
        assertEquals(UvProtectionLevel.LOW, UvProtectionRules.classify(2.99).level)
        assertEquals(UvProtectionLevel.EXTREME, UvProtectionRules.classify(11.0).level)
        // A NaN index is reported as not available instead of being given a level.
        assertTrue(!UvProtectionRules.classify(Double.NaN).available)
    }

    @Test
    fun lastSelectedSpotIsKeptAndCleared() {
        val spot = CoastalSpot("Playa de la Caleta", "Cádiz, España", 36.5312, -6.3072, SpotType.BEACH, 2.0)
        // Both implementations must keep the same contract: empty at first, round trip, nullable
        // elevation, and clear.
        for (storage in listOf(SharedLastSelectedSpotStorage(app()), InMemoryLastSelectedSpotStorage())) {
            assertNull(storage.read())
            storage.write(spot)
            assertEquals(spot, storage.read())
            // Writing a null elevation over a stored 2.0 must read back as null, not as the old
            // value or a default.
            storage.write(spot.copy(elevation = null))
            assertNull(storage.read()!!.elevation)
            storage.clear()
            assertNull(storage.read())
        }
        // Writes a record straight into the preferences file with latitude 91, outside the valid
        // −90…90 range. commit() writes synchronously, so the read below sees it, and an
        // out-of-range record must read as null.
        app().getSharedPreferences("last_selected_spot_v1", 0).edit()
            .putString("name", "Sitio").putString("latitude", "91.0").putString("longitude", "0").commit()
        assertNull(SharedLastSelectedSpotStorage(app()).read())
    }
}
