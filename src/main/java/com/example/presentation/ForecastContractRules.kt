/*
 * Turns the hourly weather arrays into forecast items for display, each paired with flags that
 * show which values were really present. The arrays are parallel lists that share one index per
 * time entry. nextHourlyForecast picks the next hours after a given instant. fixedHourlyForecast
 * picks six set clock slots on one date. The day-index helpers show at most six future days.
 * dailyTemperatures falls back to hourly values when a daily extreme is missing.
 */
package com.example.presentation

import com.example.data.model.HourlyForecastItem
import com.example.data.model.HourlyWeather
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.min

/**
 * Builds hourly forecasts; the availability flags tell a real zero from a missing value.
 */
internal object ForecastContractRules {
    /**
     * Slot labels that fixedHourlyForecast looks up in the time list as "<date>T<slot>".
     */
    val fixedHours = listOf("00:00", "04:00", "08:00", "12:00", "16:00", "20:00")

    fun nextHourlyForecast(
        hourly: HourlyWeather?,
        now: Instant,
        destinationZone: ZoneId,
        limit: Int = 6,
    ): List<ContractHourlyForecast> {
        // A null forecast or null time list gives an empty result.
        val times = hourly?.time.orEmpty()
        return times.mapIndexedNotNull { index, raw ->
            val local = runCatching { LocalDateTime.parse(raw) }.getOrNull() ?: return@mapIndexedNotNull null
            // Time strings are wall-clock times in the destination zone, turned into instants so
            // they can be compared with now. An hour equal to now is excluded because isAfter is
            // strict.
            val instant = local.atZone(destinationZone).toInstant()
            instant.takeIf { it.isAfter(now) }?.let { Triple(index, local, it) }
        }.sortedBy { it.third }.take(limit.coerceAtLeast(0)).map { (index, local, _) ->
            val temp = hourly?.temperature_2m?.getOrNull(index)?.takeIf { it.isFinite() }
            // A negative wind speed is treated as absent, the same as a non-finite one.
            val wind = hourly?.wind_speed_10m?.getOrNull(index)?.takeIf { it.isFinite() && it >= 0.0 }
            val direction = hourly?.wind_direction_10m?.getOrNull(index)?.takeIf { it.isFinite() }
            // Missing temp, precip and code become 0 in item. Only availability shows whether a value
            // was present.
            ContractHourlyForecast(
                item = HourlyForecastItem(
                    timeLabel = local.format(DateTimeFormatter.ofPattern("HH:mm")),
                    temperature = temp ?: 0.0,
                    rainProb = hourly?.precipitation_probability?.getOrNull(index) ?: 0,
                    weatherCode = hourly?.weather_code?.getOrNull(index) ?: 0,
                    // km/h to knots
                    windSpeedKnots = wind?.div(1.852),
                    windDirectionDegrees = direction,
                ),
                availability = HourlyWeatherFields(
                    temperature = temp != null,
                    precipitationProbability = hourly?.precipitation_probability?.getOrNull(index) != null,
                    weatherCode = hourly?.weather_code?.getOrNull(index) != null,
                    windSpeed = wind != null,
                    windDirection = direction != null,
                ),
            )
        }
    }

    /**
     * Index 0 is today, so this returns 1 up to min(total, 7) minus 1. For example, a total of 10
     * gives 1..6, a total of 3 gives [1, 2], and a total of 1 or less gives an empty list.
     */
    fun visibleFutureIndices(totalDaysIncludingToday: Int): List<Int> =
        if (totalDaysIncludingToday <= 1) emptyList() else (1 until min(totalDaysIncludingToday, 7)).toList()

    /**
     * Keeps the selection if it is visible and otherwise falls back to the first visible day, or
     * to 0 when none is visible. For example, selected 8 with a total of 10 gives 1.
     */
    fun selectedFutureIndex(selected: Int, totalDaysIncludingToday: Int): Int {
        val visible = visibleFutureIndices(totalDaysIncludingToday)
        return if (selected in visible) selected else visible.firstOrNull() ?: 0
    }

    fun dailyTemperatures(
        dailyMaximum: Double?,
        dailyMinimum: Double?,
        hourlyValues: List<Double?>,
    ): ContractDailyTemperatures {
        // Null, NaN and infinite hourly readings are discarded before the fallback.
        val valid = hourlyValues.mapNotNull { it?.takeIf { value -> value.isFinite() } }
        // A finite daily value wins. Otherwise the hourly max or min is used, and both are null
        // when no hourly value is valid.
        return ContractDailyTemperatures(
            maximum = dailyMaximum?.takeIf { it.isFinite() } ?: valid.maxOrNull(),
            minimum = dailyMinimum?.takeIf { it.isFinite() } ?: valid.minOrNull(),
        )
    }

    /**
     * The result always has six items. A slot with no exact time match keeps its label, gets zero
     * defaults and has every availability flag false.
     */
    fun fixedHourlyForecast(
        targetDate: String,
        hourly: HourlyWeather?,
    ): List<ContractHourlyForecast> = fixedHours.map { hour ->
        val index = hourly?.time?.indexOf("${targetDate}T$hour")?.takeIf { it >= 0 }
        // Yields null when the slot has no index or the value is not finite.
        fun present(value: Double?) = index?.let { value }?.takeIf { it.isFinite() }
        val temp = present(index?.let { hourly?.temperature_2m?.getOrNull(it) })
        val wind = present(index?.let { hourly?.wind_speed_10m?.getOrNull(it) })?.takeIf { it >= 0.0 }
        val direction = present(index?.let { hourly?.wind_direction_10m?.getOrNull(it) })
        ContractHourlyForecast(
            item = HourlyForecastItem(
                timeLabel = hour,
                temperature = temp ?: 0.0,
                rainProb = index?.let { hourly?.precipitation_probability?.getOrNull(it) } ?: 0,
                weatherCode = index?.let { hourly?.weather_code?.getOrNull(it) } ?: 0,
                // km/h to knots
                windSpeedKnots = wind?.div(1.852),
                windDirectionDegrees = direction,
            ),
            availability = HourlyWeatherFields(
                temperature = temp != null,
                precipitationProbability = index?.let { hourly?.precipitation_probability?.getOrNull(it) } != null,
                weatherCode = index?.let { hourly?.weather_code?.getOrNull(it) } != null,
                windSpeed = wind != null,
                windDirection = direction != null,
            ),
        )
    }
}
