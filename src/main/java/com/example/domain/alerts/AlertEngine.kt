/*
 * AlertEngine turns normalized alert inputs into localized alert results with no state of its own.
 * evaluate first rejects inputs whose data state, update time or validity window disqualify them,
 * then routes by source: weather and forecast sources to five weather checks (heat, cold, UV,
 * wind, rain or storm), marine to waves, local rules to bath suitability, and IHM to tides. Each
 * check yields at most one result, built by result(), which attaches beach or port details, a
 * deduplication id and the chosen trigger. evaluateAll merges many inputs, drops repeated
 * deduplication ids and sorts everything by severity and then category.
 */
package com.example.domain.alerts

import com.example.data.model.ContractDataState
import com.example.data.model.DataOrigin
import com.example.presentation.BathAssessmentLevel
import com.example.presentation.BeachWindFieldEvidence
import com.example.presentation.MarineBathRules
import com.example.presentation.MarineFieldEvidence
import com.example.presentation.MarineSeaState
import com.example.presentation.MarineSeaStateRules
import com.example.presentation.UvProtectionLevel
import com.example.presentation.UvProtectionRules
import java.time.LocalDate
import java.time.ZoneOffset

object AlertEngine {
    fun evaluate(input: NormalizedAlertInput): List<NormalizedAlertResult> {
        val context = input.context
        // Only REAL and CACHE data can raise alerts, so every other data state yields an empty
        // list.
        if (context.dataState != ContractDataState.REAL && context.dataState != ContractDataState.CACHE) return emptyList()
        // Data stamped later than the evaluation instant is treated as unusable, and no alert is
        // raised.
        if (context.updatedAtUtc > context.evaluationInstantUtc) return emptyList()
        // The range is inclusive: with validFrom 1000 and validUntil 2000, an evaluation at 2000
        // passes and one at 2001 returns nothing.
        if (context.evaluationInstantUtc !in context.validFromUtc..context.validUntilUtc) return emptyList()
        // Sorting puts HIGH before CAUTION before INFO, then uses the AlertCategory declaration
        // order, so the output order is deterministic.
        return when (context.source) {
            AlertSource.OPEN_METEO_WEATHER,
            AlertSource.OPEN_METEO_FORECAST -> evaluateWeather(input)
            AlertSource.OPEN_METEO_MARINE -> listOfNotNull(evaluateWaves(input))
            AlertSource.LOCAL_RULE -> listOfNotNull(evaluateBath(input))
            AlertSource.IHM -> listOfNotNull(evaluateTide(input))
        }.sortedWith(compareBy({ severityOrder.getValue(it.severity) }, { categoryOrder.getValue(it.category) }))
    }

    /**
     * flatMap keeps input order and distinctBy keeps the first copy of each id, so a duplicate
     * from a later input is dropped. Because sortedWith is stable, the final sort keeps input
     * order among equal severity and category.
     */
    fun evaluateAll(inputs: List<NormalizedAlertInput>): List<NormalizedAlertResult> =
        inputs.flatMap(::evaluate).distinctBy { it.deduplicationId }
            .sortedWith(compareBy({ severityOrder.getValue(it.severity) }, { categoryOrder.getValue(it.category) }))

    private fun evaluateWeather(input: NormalizedAlertInput): List<NormalizedAlertResult> {
        // Any source outside the two Open-Meteo weather sources gives no weather alerts.
        if (input.context.source !in weatherSources) return emptyList()
        val weather = input.evidence.weather ?: return emptyList()
        // Each of the five checks returns null or one result, so this list holds between zero and
        // five alerts, one per category at most.
        return listOfNotNull(
            evaluateHeat(input, weather),
            evaluateCold(input, weather),
            evaluateUv(input, weather),
            evaluateWind(input, weather),
            evaluateRainOrStorm(input, weather)
        )
    }

    private fun evaluateHeat(input: NormalizedAlertInput, weather: WeatherAlertEvidence): NormalizedAlertResult? {
        // Only finite temperatures of 35 °C or more are considered, taken from the current reading
        // and the forecast maximum.
        val values = listOfNotNull(
            weather.currentTemperatureC?.takeIf(::validTemperature)?.let { AlertEvidenceKind.CURRENT_TEMPERATURE to it },
            weather.forecastMaximumTemperatureC?.takeIf(::validTemperature)?.let { AlertEvidenceKind.FORECAST_MAX_TEMPERATURE to it }
        ).filter { it.second >= 35.0 }
        // Selection prefers the higher severity, then the hotter value, then the current reading
        // on a tie. For example, current 36 and forecast 41 picks the forecast (41 is HIGH), while
        // 38 and 38 picks the current reading.
        val (kind, value) = values.maxWithOrNull(compareBy<Pair<AlertEvidenceKind, Double>>({ severityWeight(heatSeverity(it.second)) }, { it.second }, { if (it.first == AlertEvidenceKind.CURRENT_TEMPERATURE) 1 else 0 })) ?: return null
        val severity = heatSeverity(value)
        return result(
            input,
            AlertCategory.HEAT,
            severity,
            "alert.heat.${severity.name.lowercase()}.title",
            "alert.heat.${severity.name.lowercase()}.description",
            AlertTrigger(kind, value)
        )
    }

    private fun evaluateCold(input: NormalizedAlertInput, weather: WeatherAlertEvidence): NormalizedAlertResult? {
        // Only finite readings at or below 0 °C are considered, taken from the current reading and
        // the forecast minimum.
        val values = listOfNotNull(
            weather.currentTemperatureC?.takeIf(::validTemperature)?.let { AlertEvidenceKind.CURRENT_TEMPERATURE to it },
            weather.forecastMinimumTemperatureC?.takeIf(::validTemperature)?.let { AlertEvidenceKind.FORECAST_MIN_TEMPERATURE to it }
        ).filter { it.second <= 0.0 }
        // Comparing the negated value makes the colder reading win. For example, current -2 and
        // forecast minimum -6 picks -6, which is HIGH because it is at or below -5.
        val (kind, value) = values.maxWithOrNull(compareBy<Pair<AlertEvidenceKind, Double>>({ severityWeight(coldSeverity(it.second)) }, { -it.second }, { if (it.first == AlertEvidenceKind.CURRENT_TEMPERATURE) 1 else 0 })) ?: return null
        val severity = coldSeverity(value)
        return result(input, AlertCategory.COLD, severity, "alert.cold.${severity.name.lowercase()}.title", "alert.cold.${severity.name.lowercase()}.description", AlertTrigger(kind, value))
    }

    private fun evaluateUv(input: NormalizedAlertInput, weather: WeatherAlertEvidence): NormalizedAlertResult? {
        // Only HIGH maps to CAUTION, and VERY_HIGH or EXTREME map to HIGH; every other level,
        // including an unclassified index, returns null. The non-null assertions depend on the
        // classification carrying its value and level whenever it reaches an alerting level.
        val uv = UvProtectionRules.classify(weather.uvIndex)
        val severity = when (uv.level) {
            UvProtectionLevel.HIGH -> AlertSeverity.CAUTION
            UvProtectionLevel.VERY_HIGH, UvProtectionLevel.EXTREME -> AlertSeverity.HIGH
            else -> null
        } ?: return null
        return result(input, AlertCategory.UV, severity, "alert.uv.${severity.name.lowercase()}.title", "alert.uv.${severity.name.lowercase()}.description", AlertTrigger(AlertEvidenceKind.UV_INDEX, uv.originalValue!!, classification = uv.level!!.name))
    }

    private fun evaluateWind(input: NormalizedAlertInput, weather: WeatherAlertEvidence): NormalizedAlertResult? {
        // Wind alerts apply only to destination wind. Beach wind is used by the bath check
        // instead.
        if (weather.windContext != AlertWindContext.DESTINATION) return null
        // validWind drops non-finite speeds and speeds under 35 km/h. Speeds from 35 to 49.9 km/h
        // therefore still produce an alert, with INFO severity.
        val candidates = listOfNotNull(
            weather.currentWindSpeedKmh?.takeIf(::validWind)?.let { AlertEvidenceKind.CURRENT_WIND_SPEED to it },
            weather.hourlyWindSpeedKmh?.takeIf(::validWind)?.let { AlertEvidenceKind.HOURLY_WIND_SPEED to it },
            weather.forecastWindMaximumKmh?.takeIf(::validWind)?.let { AlertEvidenceKind.FORECAST_WIND_MAX to it }
        ) + listOfNotNull(
            weather.windSpeedKmh?.takeIf(::validWind)?.let {
                // When the generic speed has no field label, it counts as a daily maximum for the
                // forecast source and as a current reading for any other source.
                val field = weather.windField ?: if (input.context.source == AlertSource.OPEN_METEO_FORECAST) AlertWindField.DAILY_MAX_10M else AlertWindField.CURRENT_10M
                val kind = when (field) {
                    AlertWindField.CURRENT_10M -> AlertEvidenceKind.CURRENT_WIND_SPEED
                    AlertWindField.HOURLY_10M -> AlertEvidenceKind.HOURLY_WIND_SPEED
                    AlertWindField.DAILY_MAX_10M -> AlertEvidenceKind.FORECAST_WIND_MAX
                }
                kind to it
            }
        )
        // Sources other than the forecast only alert on the current wind speed.
        val (kind, value) = candidates.filter { input.context.source == AlertSource.OPEN_METEO_FORECAST || it.first == AlertEvidenceKind.CURRENT_WIND_SPEED }
            .maxWithOrNull(compareBy({ severityWeight(windSeverity(it.second)) }, { it.second })) ?: return null
        // The winner has the highest severity, then the highest speed. For example, from the
        // weather source with hourly 80 and current 55, the hourly value is filtered out and 55
        // gives CAUTION.
        val severity = windSeverity(value)
        return result(input, AlertCategory.WIND, severity, "alert.wind.${severity.name.lowercase()}.title", "alert.wind.${severity.name.lowercase()}.description", AlertTrigger(kind, value))
    }

    private fun evaluateRainOrStorm(input: NormalizedAlertInput, weather: WeatherAlertEvidence): NormalizedAlertResult? {
        // Within one severity, a lower priority wins; key becomes part of the title and
        // description translation keys.
        data class Candidate(val severity: AlertSeverity, val priority: Int, val trigger: AlertTrigger, val key: String)
        val candidates = mutableListOf<Candidate>()
        // Weather code 95 is a storm at CAUTION, and codes 96 and 99 are storms with hail at HIGH.
        // No other code adds a storm candidate.
        when (weather.weatherCode) {
            95 -> candidates += Candidate(AlertSeverity.CAUTION, 1, AlertTrigger(AlertEvidenceKind.STORM_CODE, 95.0), "storm")
            96, 99 -> candidates += Candidate(AlertSeverity.HIGH, 0, AlertTrigger(AlertEvidenceKind.STORM_WITH_HAIL_CODE, weather.weatherCode!!.toDouble()), "storm_hail")
        }
        val rainValue = weather.precipitationAmountMm?.takeIf(Double::isFinite)
        // Rain counts only from the forecast source, and only when the precipitation field is the
        // daily sum or unlabelled.
        val forecastDaily = input.context.source == AlertSource.OPEN_METEO_FORECAST &&
            (weather.precipitationField == null || weather.precipitationField == AlertPrecipitationField.FORECAST_DAILY_SUM)
        if (forecastDaily && rainValue != null) {
            // From 30 mm the rain alert is HIGH, and from 15 mm it is CAUTION. From 5 mm up to 15
            // mm an alert needs a finite probability of at least 70%: 8 mm at 75% gives
            // rain_probable, while 8 mm at 60% gives nothing.
            when {
                rainValue >= 30.0 -> candidates += Candidate(AlertSeverity.HIGH, 2, AlertTrigger(AlertEvidenceKind.FORECAST_PRECIPITATION_SUM, rainValue), "rain_high")
                rainValue >= 15.0 -> candidates += Candidate(AlertSeverity.CAUTION, 3, AlertTrigger(AlertEvidenceKind.FORECAST_PRECIPITATION_SUM, rainValue), "rain_intense")
                rainValue >= 5.0 -> weather.precipitationProbabilityPercent?.takeIf(Double::isFinite)?.let { probability ->
                    if (probability >= 70.0) candidates += Candidate(
                        AlertSeverity.CAUTION,
                        4,
                        AlertTrigger(
                            AlertEvidenceKind.FORECAST_PRECIPITATION_PROBABILITY_AND_SUM,
                            rainValue,
                            weather.precipitationProbabilityPercent
                        ),
                        "rain_probable"
                    )
                }
            }
        }
        // The most severe candidate wins, then the lowest priority. Storm code 95 (CAUTION) loses
        // to 32 mm of rain (HIGH), and hail (HIGH, priority 0) beats heavy rain (HIGH, priority
        // 2).
        val selected = candidates.minWithOrNull(compareBy({ severityOrder.getValue(it.severity) }, { it.priority })) ?: return null
        return result(input, AlertCategory.RAIN_OR_STORM, selected.severity, "alert.rain.${selected.key}.title", "alert.rain.${selected.key}.description", selected.trigger)
    }

    private fun evaluateWaves(input: NormalizedAlertInput): NormalizedAlertResult? {
        val beach = input.beach ?: return null
        val marine = input.evidence.marine ?: return null
        // Marine evidence must belong to the input's beach. A marine civil date may be absent, but
        // when present it must equal the context's local date.
        if (marine.beachId != beach.beachId || marine.civilDate != null && marine.civilDate != input.context.localDate) return null
        val height = marine.significantWaveHeightM ?: return null
        // Heights that classify to null, or to states milder than ROUGH, raise no alert.
        val state = MarineSeaStateRules.classify(height) ?: return null
        val severity = when (state) {
            MarineSeaState.ROUGH -> AlertSeverity.CAUTION
            MarineSeaState.VERY_ROUGH, MarineSeaState.HIGH_OR_PHENOMENAL -> AlertSeverity.HIGH
            else -> null
        } ?: return null
        // Passing beachId makes result() attach the beach and include it in the deduplication key.
        return result(input, AlertCategory.HIGH_WAVES, severity, "alert.waves.${severity.name.lowercase()}.title", "alert.waves.${severity.name.lowercase()}.description", AlertTrigger(AlertEvidenceKind.SIGNIFICANT_WAVE_HEIGHT, height, classification = state.contractName), beachId = beach.beachId)
    }

    private fun evaluateBath(input: NormalizedAlertInput): NormalizedAlertResult? {
        val beach = input.beach ?: return null
        val weather = input.evidence.weather ?: return null
        val marine = input.evidence.marine ?: return null
        // Bath assessment needs beach-level wind, and the weather, marine and input beach ids must
        // all match.
        if (weather.windContext != AlertWindContext.BEACH || weather.beachId != beach.beachId || marine.beachId != beach.beachId) return null
        val civil = weather.civilDate ?: return null
        // The weather civil date must be non-blank and equal both the marine date and the
        // context's local date.
        if (civil.isBlank() || weather.civilDate != marine.civilDate || weather.civilDate != input.context.localDate) return null
        val wind = weather.windSpeedKmh ?: return null
        val wave = marine.significantWaveHeightM ?: return null
        // evaluate only allows REAL or CACHE here, so the origin follows the data state directly.
        // The same origin and update time are passed to both pieces of field evidence.
        val marineOrigin = if (input.context.dataState == ContractDataState.CACHE) DataOrigin.CACHE else DataOrigin.REAL
        val assessment = MarineBathRules.assessBath(
            true,
            wave,
            wind,
            MarineFieldEvidence(beach.beachId, marine.civilDate, true, false, false, marineOrigin, input.context.updatedAtUtc),
            BeachWindFieldEvidence(beach.beachId, weather.civilDate, true, false, marineOrigin, input.context.updatedAtUtc)
        )
        // An alert is raised only when this assessment and the marine evidence's own bath
        // assessment both say NOT_RECOMMENDED. Any disagreement suppresses it, and the severity is
        // always HIGH.
        if (assessment.level != BathAssessmentLevel.NOT_RECOMMENDED || marine.bathAssessment != AlertBathAssessment.NOT_RECOMMENDED) return null
        return result(input, AlertCategory.BATH_NOT_RECOMMENDED, AlertSeverity.HIGH, "alert.bath.not_recommended.title", "alert.bath.not_recommended.description", AlertTrigger(AlertEvidenceKind.BATH_ASSESSMENT, wave, wind, "NOT_RECOMMENDED"), beachId = beach.beachId)
    }

    private fun evaluateTide(input: NormalizedAlertInput): NormalizedAlertResult? {
        val port = input.port ?: return null
        val tide = input.evidence.tide ?: return null
        // Only tide events for this port that lie strictly after the evaluation instant are
        // announced.
        if (tide.portId != port.portId || tide.eventInstantUtc <= input.context.evaluationInstantUtc) return null
        val category = when (tide.type) { AlertTideType.PLEAMAR -> AlertCategory.HIGH_TIDE; AlertTideType.BAJAMAR -> AlertCategory.LOW_TIDE }
        val typeKey = when (tide.type) { AlertTideType.PLEAMAR -> "high"; AlertTideType.BAJAMAR -> "low" }
        // The window is cut at the tide event. With evaluation 1000, validUntil 5000 and the event
        // at 3000, the alert is valid from 1000 to 3000.
        val validUntil = minOf(input.context.validUntilUtc, tide.eventInstantUtc)
        if (input.context.evaluationInstantUtc > validUntil) return null
        // The trigger value is the event's epoch milliseconds as a Double. Using the event time as
        // the anchor gives each tide event its own deduplication id.
        return result(input, category, AlertSeverity.INFO, "alert.tide.$typeKey.title", "alert.tide.$typeKey.description", AlertTrigger(AlertEvidenceKind.TIDE_EVENT, tide.eventInstantUtc.toDouble(), tide.heightM, tide.type.name), portId = port.portId, validFrom = input.context.evaluationInstantUtc, validUntil = validUntil, anchor = tide.eventInstantUtc, tideType = tide.type)
    }

    private fun result(
        input: NormalizedAlertInput,
        category: AlertCategory,
        severity: AlertSeverity,
        titleKey: String,
        descriptionKey: String,
        trigger: AlertTrigger,
        beachId: String? = null,
        portId: String? = null,
        validFrom: Long = input.context.validFromUtc,
        validUntil: Long = input.context.validUntilUtc,
        anchor: Long = forecastAnchorUtc(input),
        tideType: AlertTideType? = null
    ): NormalizedAlertResult {
        // A beach or port is attached only when the caller passed its matching id. Weather alerts
        // pass none, so they carry no beach even if the input has one.
        val selectedBeach = input.beach?.takeIf { it.beachId == beachId }
        val selectedPort = input.port?.takeIf { it.portId == portId }
        // The id combines category, destination, beach, port, anchor, tide type, severity and
        // source. Two alerts that differ only in severity therefore both survive evaluateAll.
        val id = buildAlertDeduplicationId(
            AlertDeduplicationKey(
                category = category,
                destinationId = input.context.destinationId,
                beachId = selectedBeach?.beachId,
                portId = selectedPort?.portId,
                temporalAnchorUtc = anchor,
                tideType = tideType,
                severity = severity,
                source = input.context.source
            )
        )
        return NormalizedAlertResult(
            category = category,
            severity = severity,
            titleKey = titleKey,
            descriptionKey = descriptionKey,
            destinationId = input.context.destinationId,
            destinationName = input.context.destinationName,
            beachId = selectedBeach?.beachId,
            beachName = selectedBeach?.beachName,
            portId = selectedPort?.portId,
            portName = selectedPort?.portName,
            source = input.context.source,
            dataState = input.context.dataState,
            updatedAtUtc = input.context.updatedAtUtc,
            validFromUtc = validFrom,
            validUntilUtc = validUntil,
            timezoneId = input.context.timezoneId,
            deduplicationId = id,
            evidence = input.evidence.copy(trigger = trigger)
        )
    }

    private fun forecastAnchorUtc(input: NormalizedAlertInput): Long {
        // The first non-null date wins, in this order: weather, then marine, then context. A
        // present but unparsable weather date does not fall back to the marine date; it goes
        // straight to validFromUtc.
        val date = input.evidence.weather?.civilDate ?: input.evidence.marine?.civilDate ?: input.context.localDate
        // A parsable ISO date becomes the epoch milliseconds of its UTC midnight, so alerts from
        // the same day share an anchor.
        return date?.let { runCatching { LocalDate.parse(it).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }.getOrNull() }
            ?: input.context.validFromUtc
    }

    private fun validWind(value: Double) = value.isFinite() && value >= 35.0
    private fun validTemperature(value: Double) = value.isFinite()
    private val weatherSources = setOf(AlertSource.OPEN_METEO_WEATHER, AlertSource.OPEN_METEO_FORECAST)
    private fun heatSeverity(value: Double) = if (value >= 40.0) AlertSeverity.HIGH else AlertSeverity.CAUTION
    private fun coldSeverity(value: Double) = if (value <= -5.0) AlertSeverity.HIGH else AlertSeverity.CAUTION
    /**
     * Wind of 70 km/h or more is HIGH, 50 km/h or more is CAUTION, and slower wind that passed
     * validWind is INFO.
     */
    private fun windSeverity(value: Double) = when { value >= 70.0 -> AlertSeverity.HIGH; value >= 50.0 -> AlertSeverity.CAUTION; else -> AlertSeverity.INFO }
    /**
     * A larger weight means more severe, for use with max. severityOrder below runs the other way,
     * with a smaller number meaning more severe, for ascending sorts and min.
     */
    private fun severityWeight(value: AlertSeverity) = when (value) { AlertSeverity.HIGH -> 3; AlertSeverity.CAUTION -> 2; AlertSeverity.INFO -> 1 }
    /**
     * The category rank is the enum declaration index, so reordering AlertCategory entries changes
     * the output order.
     */
    private val categoryOrder = AlertCategory.entries.withIndex().associate { it.value to it.index }
    private val severityOrder = mapOf(AlertSeverity.HIGH to 0, AlertSeverity.CAUTION to 1, AlertSeverity.INFO to 2)
}
