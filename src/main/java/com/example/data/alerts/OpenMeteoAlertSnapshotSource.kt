/*
 * Turns one forecast call for a saved destination into alert data snapshots, each valid for a
 * fixed window that starts at the provider's own timestamp. load fetches the forecast and returns
 * nothing when the response point is outside the tolerance. Otherwise it adds up to three
 * snapshots in order: current weather valid two hours, current UV valid six hours, and the daily
 * row for the destination's local date valid twenty-six hours. The private snapshot helper stamps
 * every snapshot with the destination's id and coordinates, REAL state and the evaluation instant
 * as its download time.
 */
package com.example.data.alerts

import com.example.data.model.ContractDataState
import com.example.data.remote.WeatherApiService
import com.example.domain.alerts.AlertEvidence
import com.example.domain.alerts.AlertPrecipitationField
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertWindContext
import com.example.domain.alerts.AlertWindField
import com.example.domain.alerts.WeatherAlertEvidence
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

class OpenMeteoAlertSnapshotSource(
    private val service: WeatherApiService
) : AlertSnapshotSource {

    override suspend fun load(
        destination: SavedAlertDestination,
        evaluationInstant: Instant
    ): List<AlertDataSnapshot> {
        // Two forecast days are requested so that the daily arrays can contain the destination's
        // local date even when it differs from the caller's date.
        val response = service.getForecast(destination.latitude, destination.longitude, forecastDays = 2)
        // The provider may answer for a nearby grid point; if it is more than 15 km from the
        // requested coordinates, no snapshot is produced at all, not even the current one.
        if (!isMarinePointWithinTolerance(
                requestedLat = destination.latitude,
                requestedLon = destination.longitude,
                responseLat = response.latitude,
                responseLon = response.longitude,
                maxKm = 15.0
            )
        ) return emptyList()
        val current = response.current
        val daily = response.daily
        val snapshots = mutableListOf<AlertDataSnapshot>()
        if (current != null) {
            // The provider's local time is read in the destination's zone; if it cannot be parsed,
            // both current snapshots are skipped and only the daily one can still be added.
            val t = parseProviderInstant(current.time, destination.timezoneId)
            if (t != null) {
                snapshots += snapshot(
                    destination, AlertSource.OPEN_METEO_WEATHER, t, evaluationInstant, 2L * 3600L,
                    AlertEvidence(weather = WeatherAlertEvidence(currentTemperatureC = current.temperature_2m.finiteOrNull(),
                        windSpeedKmh = current.wind_speed_10m.finiteOrNull(), windContext = AlertWindContext.DESTINATION,
                        windField = AlertWindField.CURRENT_10M,
                        weatherCode = current.weather_code, precipitationAmountMm = current.precipitation.finiteOrNull(),
                        precipitationField = AlertPrecipitationField.CURRENT_INTERVAL))
                )
                // UV gets its own snapshot with a six-hour window, added only when finiteOrNull
                // returns a value.
                val uv = current.uv_index.finiteOrNull()
                if (uv != null) snapshots += snapshot(
                    destination,
                    AlertSource.OPEN_METEO_FORECAST,
                    t,
                    evaluationInstant,
                    6L * 3600L,
                    AlertEvidence(weather = WeatherAlertEvidence(uvIndex = uv))
                )
            }
        }
        if (daily != null) {
            // The evaluation instant is converted to a yyyy-MM-dd string in the destination's zone
            // so it can be matched exactly against the daily time entries.
            val destinationDate = evaluationInstant.atZone(ZoneId.of(destination.timezoneId)).toLocalDate().toString()
            // If the date is missing, the daily arrays are absent or the start cannot be parsed,
            // the current snapshots collected so far are returned unchanged.
            val index = daily.time?.indexOf(destinationDate)?.takeIf { it >= 0 }
                ?: return snapshots
            val instant = parseProviderInstant("${destinationDate}T00:00", destination.timezoneId) ?: return snapshots
            // The window starts at local midnight, so 26 hours runs until 02:00 the next local day
            // when there is no offset change. getOrNull yields null for any daily array that is
            // shorter than index.
            snapshots += snapshot(
                destination,
                AlertSource.OPEN_METEO_FORECAST,
                instant,
                evaluationInstant,
                26L * 3600L,
                AlertEvidence(weather = WeatherAlertEvidence(forecastMaximumTemperatureC = daily.temperature_2m_max?.getOrNull(index).finiteOrNull(),
                    forecastMinimumTemperatureC = daily.temperature_2m_min?.getOrNull(index).finiteOrNull(),
                    windSpeedKmh = daily.wind_speed_10m_max?.getOrNull(index).finiteOrNull(),
                    windContext = AlertWindContext.DESTINATION, windField = AlertWindField.DAILY_MAX_10M,
                    civilDate = destinationDate,
                    precipitationProbabilityPercent = daily.precipitation_probability_max?.getOrNull(index)?.toDouble(),
                    precipitationAmountMm = daily.precipitation_sum?.getOrNull(index).finiteOrNull(),
                    precipitationField = AlertPrecipitationField.FORECAST_DAILY_SUM,
                    weatherCode = daily.weather_code?.getOrNull(index)))
            )
        }
        return snapshots
    }

    /**
     * Each snapshot is valid from start to start plus ttl seconds; downloaded becomes downloadedAt.
     */
    private fun snapshot(destination: SavedAlertDestination, source: AlertSource, start: Instant, downloaded: Instant, ttl: Long, evidence: AlertEvidence) =
        AlertDataSnapshot(destination.id, destination.latitude, destination.longitude, source, ContractDataState.REAL,
            start, start.plusSeconds(ttl), evidence, downloadedAt = downloaded)

    private fun samePoint(first: Double, second: Double) = String.format(Locale.US, "%.5f", first) == String.format(Locale.US, "%.5f", second)
}
