/*
 * Turns one coastal data snapshot from an AlertIntegrationRequest into normalized alert inputs for
 * the requested screen, runs them through AlertEngine.evaluateAll, and maps the results to Spanish
 * PresentedAlert labels. evaluate first derives the destination id and local civil date, and
 * returns nothing when either differs from what the caller expected. The screen builders feed each
 * other: the forecast builder appends the marine inputs, and the marine builder appends the tide
 * inputs. Every input passes through input(), which stamps the shared destination context and sets
 * the expiry to the source update time plus a per-source TTL.
 */
package com.example.presentation

import com.example.data.model.CombinedCoastalData
import com.example.data.model.ContractDataState
import com.example.data.model.DataAvailability
import com.example.data.model.DataOrigin
import com.example.data.model.DataStatus
import com.example.domain.alerts.AlertBathAssessment
import com.example.domain.alerts.AlertBeachReference
import com.example.domain.alerts.AlertContext
import com.example.domain.alerts.AlertEngine
import com.example.domain.alerts.AlertEvidence
import com.example.domain.alerts.AlertPortReference
import com.example.domain.alerts.AlertPrecipitationField
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertTextFormatter
import com.example.domain.alerts.AlertTideType
import com.example.domain.alerts.AlertWaveField
import com.example.domain.alerts.AlertWindContext
import com.example.domain.alerts.AlertWindField
import com.example.domain.alerts.MarineAlertEvidence
import com.example.domain.alerts.NormalizedAlertInput
import com.example.domain.alerts.NormalizedAlertResult
import com.example.domain.alerts.TideAlertEvidence
import com.example.domain.alerts.WeatherAlertEvidence
import com.example.domain.time.IhmTimeRules
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object AlertIntegration {
    /**
     * Two hours in milliseconds (7,200,000). Used for current weather and for marine inputs
     * outside the forecast screen; added to the source update time to give expiresAtUtc.
     */
    private const val CURRENT_TTL: Long = 2 * 60 * 60 * 1000L
    /**
     * Six hours in milliseconds (21,600,000). Used for UV, the daily forecast, tide events and
     * marine inputs on the forecast screen.
     */
    private const val FORECAST_TTL: Long = 6 * 60 * 60 * 1000L

    /**
     * Coordinates are rounded to five decimals by coord. For example, 36.5 and -6.28 give
     * "destination:36.50000:-6.28000", so snapshots whose coordinates round the same share an id.
     */
    fun destinationId(data: CombinedCoastalData): String =
        "destination:${coord(data.latitude)}:${coord(data.longitude)}"

    fun evaluate(request: AlertIntegrationRequest): List<NormalizedAlertResult> {
        val data = request.data
        val destinationId = destinationId(data)
        // Guards against a request for another destination: returning an empty list keeps alerts
        // from being attached to the wrong place.
        if (request.expectedDestinationId != null && request.expectedDestinationId != destinationId) return emptyList()
        // The zone comes from the coordinates and is used both to compute the civil date and as
        // the timezoneId stored in every alert context.
        val timezone = IhmTimeRules.resolveSpanishZone(data.latitude, data.longitude)
        // The date comes from the snapshot timestamp, not from the evaluation instant. It is read
        // in the local zone and rendered by LocalDate.toString as yyyy-MM-dd.
        val localDate = Instant.ofEpochMilli(data.timestamp).atZone(timezone).toLocalDate().toString()
        // Same guard for the day: a snapshot from another local date yields no alerts.
        if (request.expectedCivilDate != null && request.expectedCivilDate != localDate) return emptyList()

        val inputs = when (request.screen) {
            AlertScreen.CURRENT -> currentInputs(request, destinationId, timezone.id, localDate)
            AlertScreen.FORECAST -> forecastInputs(request, destinationId, timezone.id, localDate)
            // The marine screen never receives tide inputs here, because includeTides is passed as
            // false.
            AlertScreen.MARINE -> marineInputs(request, destinationId, timezone.id, localDate, includeTides = false)
        }
        return AlertEngine.evaluateAll(inputs)
    }

    fun present(results: List<NormalizedAlertResult>): List<PresentedAlert> = results.map(::present)

    private fun currentInputs(
        r: AlertIntegrationRequest,
        destinationId: String,
        timezone: String,
        localDate: String,
    ): List<NormalizedAlertInput> {
        // Each availability flag gates its field through takeIf, so an unavailable value reaches
        // the engine as null rather than as a placeholder number.
        val a = r.weatherAvailability
        val list = mutableListOf(
            input(
                r, destinationId, timezone, localDate, AlertSource.OPEN_METEO_WEATHER,
                r.statuses.weatherStatus, CURRENT_TTL,
                AlertEvidence(
                    weather = WeatherAlertEvidence(
                        currentTemperatureCelsius = r.data.currentTemp.takeIf { a.temperature },
                        windSpeedKmh = (r.data.windSpeedKnots * 1.852).takeIf { a.windSpeed },
                        windContext = AlertWindContext.DESTINATION,
                        windField = AlertWindField.CURRENT_10M,
                        weatherCode = r.data.weatherCode.takeIf { a.weatherCode },
                        precipitationMm = r.data.precipitation.takeIf { a.precipitation },
                        precipitationField = AlertPrecipitationField.CURRENT_INTERVAL,
                    ),
                ),
            ),
        )
        // UV becomes a separate input with the forecast source, its own uvStatus and the six-hour
        // TTL. It is added only when the UV flag is set, rather than being passed as null.
        if (a.uvIndex) {
            list += input(
                r, destinationId, timezone, localDate, AlertSource.OPEN_METEO_FORECAST,
                r.statuses.uvStatus, FORECAST_TTL,
                AlertEvidence(weather = WeatherAlertEvidence(currentUvIndex = r.data.uvIndex)),
            )
        }
        return list
    }

    private fun forecastInputs(
        r: AlertIntegrationRequest,
        destinationId: String,
        timezone: String,
        localDate: String,
    ): List<NormalizedAlertInput> {
        // On this screen the maximum temperature is gated by a top-level flag, while the other
        // fields use the flags under a.current.
        val a = r.weatherAvailability
        return listOf(
            input(
                r, destinationId, timezone, localDate, AlertSource.OPEN_METEO_FORECAST,
                r.statuses.forecastStatus, FORECAST_TTL,
                AlertEvidence(weather = WeatherAlertEvidence(
                    forecastTemperatureMaxCelsius = r.data.dailyTempMax.takeIf { a.maximumTemperature },
                    currentUvIndex = r.data.uvIndex.takeIf { a.current.uvIndex },
                    windSpeedMaxKmh = r.data.dailyWindSpeedMaxKnots?.let { it * 1.852 }?.takeIf { a.current.windSpeed },
                    windContext = AlertWindContext.DESTINATION,
                    windField = AlertWindField.DAILY_MAX_10M,
                    forecastSummaryDate = localDate,
                    precipitationProbabilityMaxPercent = r.data.dailyPrecipitationProbabilityMax?.toDouble()?.takeIf { a.current.precipitationProbability },
                    precipitationMm = r.data.dailyPrecipitationSum?.takeIf { a.current.precipitation },
                    precipitationField = AlertPrecipitationField.FORECAST_DAILY_SUM,
                    weatherCode = r.data.weatherCode.takeIf { a.current.weatherCode },
                )),
            ),
        ) + marineInputs(r, destinationId, timezone, localDate, includeTides = false)
    }

    private fun marineInputs(
        r: AlertIntegrationRequest,
        destinationId: String,
        timezone: String,
        localDate: String,
        includeTides: Boolean,
    ): List<NormalizedAlertInput> {
        val data = r.data
        val beachId = data.marineReferenceBeachId
        val beachName = data.marineReferenceBeachName
        // Without both a beach id and a beach name, no wave or bathing input is built, though tide
        // inputs are still attempted.
        if (beachId == null || beachName == null) return tideInputs(r, destinationId, timezone, localDate, includeTides)
        val beach = AlertBeachReference(
            beachId = beachId, displayName = beachName,
            latitude = data.marineReferenceLatitude ?: data.latitude,
            longitude = data.marineReferenceLongitude ?: data.longitude,
        )
        val out = mutableListOf<NormalizedAlertInput>()
        // A wave input is only produced when the marine load reports that wave height is
        // available.
        if (r.marineEvidence.marine.waveHeightAvailable) {
            out += input(
                r, destinationId, timezone, localDate, AlertSource.OPEN_METEO_MARINE,
                r.statuses.marineStatus,
                if (r.screen == AlertScreen.FORECAST) FORECAST_TTL else CURRENT_TTL,
                AlertEvidence(marine = MarineAlertEvidence(
                    waveHeightMeters = data.waveHeight,
                    waveHeightField = if (r.screen == AlertScreen.FORECAST) AlertWaveField.FORECAST_DAILY_MAX else AlertWaveField.CURRENT_SIGNIFICANT,
                    marineReferenceBeachId = beachId,
                    forecastSummaryDate = localDate,
                )),
                beach = beach,
            )
        }
        // hasBeachReference can be true here because the null check above has passed. Beach wind
        // is converted from knots to km/h in the same way as destination wind.
        val bath = MarineBathRules.assessBath(
            hasBeachReference = true,
            waveHeightMeters = data.waveHeight,
            beachWindSpeedKmh = data.beachWindSpeedKnots?.let { it * 1.852 },
            marineLoad = r.marineEvidence.marine,
            beachWindLoad = r.marineEvidence.beachWind,
        )
        // Only a NOT_RECOMMENDED assessment produces a LOCAL_RULE alert; any other level adds
        // nothing.
        if (bath.level == BathAssessmentLevel.NOT_RECOMMENDED) {
            // For a bath assessment read from cache with a timestamp, the status becomes cache at
            // that time, so the expiry counts from the age of the cached data. Otherwise the
            // request's bath status is used.
            val status = if (bath.origin == DataOrigin.CACHE && bath.updatedAt != null) {
                DataStatus.cache(bath.updatedAt)
            } else {
                // Fallback when the assessment is not cached or has no timestamp.
                r.statuses.bathAssessmentStatus
            }
            out += input(
                r, destinationId, timezone, localDate, AlertSource.LOCAL_RULE, status,
                if (r.screen == AlertScreen.FORECAST) FORECAST_TTL else CURRENT_TTL,
                AlertEvidence(
                    weather = WeatherAlertEvidence(
                        beachWindSpeedKmh = data.beachWindSpeedKnots?.let { it * 1.852 },
                        windContext = AlertWindContext.BEACH,
                        marineReferenceBeachId = beachId,
                        forecastSummaryDate = localDate,
                    ),
                    marine = MarineAlertEvidence(
                        waveHeightMeters = data.waveHeight,
                        bathAssessment = AlertBathAssessment.NOT_RECOMMENDED,
                        marineReferenceBeachId = beachId,
                        forecastSummaryDate = localDate,
                    ),
                ),
                beach = beach,
            )
        }
        // Tide inputs always come after the beach inputs in the returned list.
        return out + tideInputs(r, destinationId, timezone, localDate, includeTides)
    }

    private fun tideInputs(
        r: AlertIntegrationRequest,
        destinationId: String,
        timezone: String,
        localDate: String,
        include: Boolean,
    ): List<NormalizedAlertInput> {
        // Any of these guards returns no tides: tides not requested, tide status not AVAILABLE, or
        // a missing prediction, port id or port name.
        if (!include) return emptyList()
        if (r.statuses.tideStatus.availability != DataAvailability.AVAILABLE) return emptyList()
        val tide = r.data.tidePrediction ?: return emptyList()
        val portId = tide.portId ?: return emptyList()
        // The port name comes from the puerto field; a null name drops all tide inputs.
        val port = AlertPortReference(portId, tide.puerto ?: return emptyList())

        return tide.localEvents.mapNotNull { event ->
            val timestamp = event.timestampUtc ?: return@mapNotNull null
            // Only events strictly after the evaluation instant are kept; an event at exactly that
            // instant is dropped.
            if (timestamp <= r.evaluationInstantUtc) return@mapNotNull null
            // The tide type is matched case-insensitively by lowercasing with Locale.ROOT;
            // unrecognized types are skipped.
            val type = when (event.tipo.lowercase(Locale.ROOT)) {
                "pleamar" -> AlertTideType.PLEAMAR
                "bajamar" -> AlertTideType.BAJAMAR
                else -> return@mapNotNull null
            }
            // Each remaining event becomes its own IHM input, carrying the tide status and the
            // six-hour TTL.
            input(
                r, destinationId, timezone, localDate, AlertSource.IHM, r.statuses.tideStatus, FORECAST_TTL,
                AlertEvidence(tide = TideAlertEvidence(type, timestamp, event.height, portId)),
                port = port,
            )
        }
    }

    @Suppress("LongParameterList")
    private fun input(
        r: AlertIntegrationRequest,
        destinationId: String,
        timezone: String,
        localDate: String,
        source: AlertSource,
        status: DataStatus,
        ttl: Long,
        evidence: AlertEvidence,
        beach: AlertBeachReference? = null,
        port: AlertPortReference? = null,
    ): NormalizedAlertInput {
        // The contract state of the status decides which instant counts as the source update time.
        val state = status.contractState
        // Cached data must carry updatedAt, and requireNotNull throws IllegalArgumentException if
        // it does not. Fresh data counts as updated at the evaluation instant, so an evaluation at
        // T with the two-hour TTL expires at T + 7,200,000.
        val sourceUpdated = if (state == ContractDataState.CACHE) requireNotNull(status.updatedAt) else r.evaluationInstantUtc
        return NormalizedAlertInput(
            context = AlertContext(
                destinationId = destinationId,
                destinationName = r.data.spotName,
                latitude = r.data.latitude,
                longitude = r.data.longitude,
                timezoneId = timezone,
                snapshotId = "generation:${r.data.timestamp}",
                evaluationInstantUtc = r.evaluationInstantUtc,
                civilDate = localDate,
                source = source,
                dataState = state,
                updatedAtUtc = sourceUpdated,
                sourceDataUpdatedAtUtc = sourceUpdated,
                expiresAtUtc = sourceUpdated + ttl,
            ),
            beachReference = beach,
            portReference = port,
            evidence = evidence,
        )
    }

    private fun present(result: NormalizedAlertResult): PresentedAlert {
        val title = AlertTextFormatter.formatTitle(result)
        val description = AlertTextFormatter.formatDescription(result)
        // The context label prefers the beach, then the port, then the destination name.
        val context = result.beachName?.let { "Playa: $it" }
            ?: result.portName?.let { "Puerto: $it" }
            ?: "Destino: ${result.destinationName}"
        // The when covers every source with no else branch. LOCAL_RULE names both services because
        // its evidence combines marine wave data with beach wind.
        val source = when (result.source) {
            AlertSource.IHM -> "Fuente: IHM"
            AlertSource.OPEN_METEO_MARINE -> "Fuente: Open-Meteo Marine"
            AlertSource.LOCAL_RULE -> "Fuentes: Open-Meteo y Open-Meteo Marine"
            AlertSource.OPEN_METEO_WEATHER,
            AlertSource.OPEN_METEO_FORECAST -> "Fuente: Open-Meteo"
        }
        // A freshness line appears only for cached data. It is formatted as dd/MM HH:mm in the
        // result's own time zone.
        val freshness = if (result.dataState == ContractDataState.CACHE) {
            "Dato almacenado · actualizado ${DateTimeFormatter.ofPattern("dd/MM HH:mm")
                .withZone(ZoneId.of(result.timezoneId))
                .format(Instant.ofEpochMilli(result.updatedAtUtc))}"
        } else null
        return PresentedAlert(result.category, result.severity, title, description, context, source, freshness, result.deduplicationId)
    }

    /**
     * Locale.US forces a dot as the decimal separator whatever the device locale, which keeps
     * destination ids identical everywhere.
     */
    private fun coord(value: Double): String = String.format(Locale.US, "%.5f", value)
    /**
     * Uses the Spanish locale, so 2.46 is formatted as "2,5".
     */
    private fun format(value: Double): String = String.format(Locale("es", "ES"), "%.1f", value)
}
