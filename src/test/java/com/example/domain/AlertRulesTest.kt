/*
 * Checks the alert engine, delivery rules, quiet hours and preference normalisation against inputs
 * built around one fixed instant. It then checks the IHM tide repository and port selection
 * against CoastalTestServer and the generated port catalog. The input helper wraps each piece of
 * evidence in the same Cádiz context, so inputs differ only in source, evidence, update time and
 * beach or port. Engine output feeds the delivery-rule tests, and the repository test counts
 * server requests to tell a fetch from a cache hit.
 */
package com.example.domain

import com.example.CADIZ_LAT
import com.example.CADIZ_LON
import com.example.CoastalTestServer
import com.example.app
import com.example.data.GeneratedIhmPortCatalog
import com.example.data.IhmTideRepository
import com.example.data.local.CoastalDatabase
import com.example.data.model.ContractDataState
import com.example.data.model.DataOrigin
import com.example.domain.alerts.AlertBeachReference
import com.example.domain.alerts.AlertCategory
import com.example.domain.alerts.AlertContext
import com.example.domain.alerts.AlertDeliveryRecord
import com.example.domain.alerts.AlertDeliveryRules
import com.example.domain.alerts.AlertEngine
import com.example.domain.alerts.AlertEvidence
import com.example.domain.alerts.AlertPortReference
import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.AlertQuietHoursRules
import com.example.domain.alerts.AlertSeverity
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertTideType
import com.example.domain.alerts.AlertWindContext
import com.example.domain.alerts.AlertWindField
import com.example.domain.alerts.MarineAlertEvidence
import com.example.domain.alerts.NormalizedAlertInput
import com.example.domain.alerts.TideAlertEvidence
import com.example.domain.alerts.WeatherAlertEvidence
import com.example.domain.alerts.AlertPrecipitationField
import com.example.domain.alerts.normalizeAlertPreferences
import com.example.MADRID
import com.example.resetAppState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate

/** Issue 5: the alert engine, the delivery rules and the IHM path they rest on. */
@RunWith(RobolectricTestRunner::class)
class AlertRulesTest {
    /**
     * The fixed evaluation instant in epoch milliseconds; the tide below is 30 minutes after it.
     */
    private val now = Instant.parse("2026-07-15T12:00:00Z").toEpochMilli()

    /**
     * The update time defaults to one minute before now, and every other context value is the same
     * for all inputs.
     */
    private fun input(source: AlertSource, evidence: AlertEvidence, updated: Long = now - 60_000,
                      beach: AlertBeachReference? = null, port: AlertPortReference? = null) = NormalizedAlertInput(
        context = AlertContext("cadiz", "Cádiz", CADIZ_LAT, CADIZ_LON, "Europe/Madrid", "background:1:0", now,
            "2026-07-15", source, ContractDataState.REAL, updated, updated, now + 3_600_000),
        beach = beach, port = port, evidence = evidence)

    private val weather = input(AlertSource.OPEN_METEO_WEATHER, AlertEvidence(weather = WeatherAlertEvidence(
        currentTemperatureC = 41.0, windSpeedKmh = 72.0, windContext = AlertWindContext.DESTINATION,
        windField = AlertWindField.CURRENT_10M, weatherCode = 96)))
    /**
     * Only this input carries a UV index and a daily rain sum.
     */
    private val forecast = input(AlertSource.OPEN_METEO_FORECAST, AlertEvidence(weather = WeatherAlertEvidence(
        uvIndex = 11.5, precipitationAmountMm = 20.0, precipitationField = AlertPrecipitationField.FORECAST_DAILY_SUM,
        civilDate = "2026-07-15")))
    /**
     * The beach id in the evidence matches the beach reference; the engine test below shows that a
     * mismatch yields nothing.
     */
    private val waves = input(AlertSource.OPEN_METEO_MARINE,
        AlertEvidence(marine = MarineAlertEvidence(significantWaveHeightM = 2.0, beachId = "cadiz_cadiz_caleta", civilDate = "2026-07-15")),
        beach = AlertBeachReference("cadiz_cadiz_caleta", "Playa de la Caleta", 36.5312, -6.3072))
    private val highTideAt = now + 30 * 60_000
    /**
     * A 3.1 m high tide at port 42, 30 minutes after the evaluation instant.
     */
    private val tide = input(AlertSource.IHM,
        AlertEvidence(tide = TideAlertEvidence(AlertTideType.PLEAMAR, highTideAt, 3.1, "42")),
        port = AlertPortReference("42", "Cádiz"))

    @Test
    fun engineTurnsReadingsIntoAlertsWithStableIds() {
        // Seven alerts come from four inputs. The order is not input order: UV, found only in the
        // forecast input, comes before wind from the weather input.
        val alerts = AlertEngine.evaluateAll(listOf(weather, forecast, waves, tide))
        assertEquals(
            listOf(
                AlertCategory.HEAT to AlertSeverity.HIGH, AlertCategory.UV to AlertSeverity.HIGH,
                AlertCategory.WIND to AlertSeverity.HIGH, AlertCategory.RAIN_OR_STORM to AlertSeverity.HIGH,
                AlertCategory.RAIN_OR_STORM to AlertSeverity.CAUTION, AlertCategory.HIGH_WAVES to AlertSeverity.CAUTION,
                AlertCategory.HIGH_TIDE to AlertSeverity.INFO,
            ),
            alerts.map { it.category to it.severity })
        // The id joins version, category, destination, beach ("-" when none), port, the tide time
        // as anchor, event, severity and source, so re-evaluating the same reading gives the same
        // id.
        assertEquals(
            "alerts-v1|HIGH_TIDE|destination=cadiz|beach=-|port=42|anchor=2026-07-15T12:30:00Z|event=PLEAMAR|severity=INFO|source=IHM",
            alerts.last().deduplicationId)
        assertEquals("Playa de la Caleta", alerts.single { it.category == AlertCategory.HIGH_WAVES }.beachName)
        // Evaluating again gives the same ids, so history can recognise them.
        assertEquals(alerts.map { it.deduplicationId }, AlertEngine.evaluateAll(listOf(weather, forecast, waves, tide)).map { it.deduplicationId })
    }

    @Test
    fun engineRejectsDataFromTheFutureAndPastTides() {
        // An input updated even 1 ms after the evaluation instant yields nothing.
        assertTrue(AlertEngine.evaluate(input(AlertSource.OPEN_METEO_WEATHER, weather.evidence, updated = now + 1)).isEmpty())
        val pastTide = input(AlertSource.IHM, AlertEvidence(tide = TideAlertEvidence(AlertTideType.BAJAMAR, now - 1, null, "42")),
            port = AlertPortReference("42", "Cádiz"))
        // A tide 1 ms in the past also yields nothing.
        assertTrue(AlertEngine.evaluate(pastTide).isEmpty())
        // Waves for another beach than the input's are not this beach's alert.
        val otherBeach = waves.copy(evidence = AlertEvidence(marine = MarineAlertEvidence(significantWaveHeightM = 3.0, beachId = "other")))
        assertTrue(AlertEngine.evaluate(otherBeach).isEmpty())
    }

    @Test
    fun deliveryRulesDropDisabledCategoriesQuietHoursAndDeliveredIds() {
        val alerts = AlertEngine.evaluateAll(listOf(weather, forecast, waves, tide))
        val preferences = AlertPreferences(enabledGeneral = true, quietHoursEnabled = false, timezoneId = "Europe/Madrid",
            heatEnabled = false, tideLeadMinutes = 60)
        val evaluation = Instant.ofEpochMilli(now)
        // first() is the heat alert, following the order asserted in the engine test.
        val heatId = alerts.first().deduplicationId
        val windId = alerts.single { it.category == AlertCategory.WIND }.deduplicationId
        // Heat is dropped by heatEnabled = false and wind by its id already being in the delivered
        // history, which leaves five of seven.
        val selected = AlertDeliveryRules.selectDeliveryCandidates(alerts, preferences, evaluation,
            listOf(AlertDeliveryRecord(windId, evaluation)))
        assertFalse(selected.any { it.deduplicationId == heatId || it.deduplicationId == windId })
        assertEquals(alerts.size - 2, selected.size)

        // 14:00 in Madrid lies inside 13:00-17:00 quiet hours.
        val quiet = preferences.copy(quietHoursEnabled = true, quietHoursStart = "13:00", quietHoursEnd = "17:00")
        assertTrue(AlertDeliveryRules.selectDeliveryCandidates(alerts, quiet, evaluation, emptyList()).isEmpty())
        // A tide further ahead than the lead (plus 5 minutes) waits for its own one-shot.
        val shortLead = preferences.copy(tideLeadMinutes = 20)
        // The tide is 30 min ahead. A 60 min lead keeps it, while a 20 min lead allows up to 25
        // min and drops it.
        assertFalse(AlertDeliveryRules.selectDeliveryCandidates(alerts, shortLead, evaluation, emptyList())
            .any { it.category == AlertCategory.HIGH_TIDE })
        assertTrue(AlertDeliveryRules.selectDeliveryCandidates(alerts, preferences.copy(enabledGeneral = false), evaluation, emptyList()).isEmpty())
    }

    @Test
    fun quietHoursAndPreferenceNormalisation() {
        val at = { iso: String -> Instant.parse(iso) }
        // 22:30 UTC is 00:30 in Madrid, inside a window that wraps past midnight.
        assertTrue(AlertQuietHoursRules.isInQuietHours(at("2026-07-15T22:30:00Z"), "Europe/Madrid", true, "23:00", "08:00"))
        // 06:00 UTC is exactly 08:00 in Madrid, the window's end, and that moment does not count
        // as inside.
        assertFalse(AlertQuietHoursRules.isInQuietHours(at("2026-07-15T06:00:00Z"), "Europe/Madrid", true, "23:00", "08:00"))
        // An unknown zone id gives false rather than an error.
        assertFalse(AlertQuietHoursRules.isInQuietHours(at("2026-07-15T22:30:00Z"), "Nowhere/City", true, "23:00", "08:00"))

        val normalized = normalizeAlertPreferences(AlertPreferences(tideLeadMinutes = 45, quietHoursStart = "7:00",
            destinationId = "cadiz", destinationName = "Cádiz", destinationLatitude = 99.0, destinationLongitude = CADIZ_LON,
            timezoneId = "Europe/Madrid", beachId = "b", beachName = "B", beachLatitude = 36.5, beachLongitude = -6.3))
        // A lead of 45 is not kept; it comes back as 60.
        assertEquals(60, normalized.tideLeadMinutes)
        // The malformed 7:00 start is replaced by 23:00.
        assertEquals("23:00", normalized.quietHoursStart)
        // Latitude 99 is out of range, so the destination is dropped, and the beach and time zone
        // also come back null.
        assertNull(normalized.destinationId)
        assertNull(normalized.beachId)
        assertNull(normalized.timezoneId)
    }

    @Test
    fun ihmMonthIsFetchedOnceAndServesEachDayWithUtcTimes() = runBlocking(Dispatchers.IO) {
        resetAppState()
        val server = CoastalTestServer().install()
        try {
            val repository = IhmTideRepository(CoastalDatabase.getDatabase(app()))
            // Today's date in Madrid, the zone in which every returned event must fall.
            val today = Instant.now().atZone(MADRID).toLocalDate()
            // The covered port nearest Cádiz, excluding the catalog's excluded ids; its distance
            // is passed on to the prediction.
            val port = IhmTideRepository.selectCoveredPort(CADIZ_LAT, CADIZ_LON, true, GeneratedIhmPortCatalog.PORTS, GeneratedIhmPortCatalog.EXCLUDED_IDS)!!
            val first = repository.getTidePrediction(port.port.id, today, CADIZ_LAT, CADIZ_LON, port.distanceKm)
            assertEquals(DataOrigin.REAL, first.origin)
            val events = first.prediction!!.localEvents
            assertTrue(events.isNotEmpty())
            for (event in events) {
                // The server sends UTC times. Each event must land on today in Madrid, and its
                // label must be the Madrid hour and minute.
                val instant = Instant.ofEpochMilli(event.timestampUtc!!)
                assertEquals(today, instant.atZone(MADRID).toLocalDate())
                assertEquals(event.timeLabel, "%02d:%02d".format(instant.atZone(MADRID).hour, instant.atZone(MADRID).minute))
            }
            // Tide requests made so far, to compare against after the second call.
            val requests = server.paths.count { it.startsWith("/api-ihm/getmarea") }

            val second = repository.getTidePrediction(port.port.id, today, CADIZ_LAT, CADIZ_LON, port.distanceKm)
            assertEquals(DataOrigin.CACHE, second.origin)
            assertEquals(first.updatedAt, second.updatedAt)
            assertEquals(events, second.prediction!!.localEvents)
            // No new tide request: the second call is served from the cache, with the same update
            // time and events.
            assertEquals(requests, server.paths.count { it.startsWith("/api-ihm/getmarea") })
        } finally {
            // Closed in finally, so a failed assertion does not leave the override pointing at
            // this server.
            server.close()
        }
    }

    @Test
    fun coveredPortIsTheNearestOnTheSameSideAndNoneFarFromTheCoast() {
        fun select(lat: Double, lon: Double, excluded: Set<Int> = emptySet()) =
            IhmTideRepository.selectCoveredPort(lat, lon, true, GeneratedIhmPortCatalog.PORTS, excluded)
        val cadiz = select(CADIZ_LAT, CADIZ_LON)!!
        // The port name is the assertion message, so a failure shows which port was picked.
        assertTrue(cadiz.port.nombre, cadiz.port.nombre.contains("Cádiz"))
        assertTrue(cadiz.distanceKm < 5)
        // Las Palmas gets a Canary port; inland Madrid and the open Atlantic get none.
        assertTrue(select(28.14, -15.43)!!.port.lat.toDouble() < 30)
        assertNull(select(40.4168, -3.7038))
        assertNull(select(36.5, -12.0))
        // An excluded port is never chosen.
        assertTrue(select(CADIZ_LAT, CADIZ_LON, setOf(cadiz.port.id))!!.port.id != cadiz.port.id)
    }
}
