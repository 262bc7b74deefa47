package com.example.data.notifications

import android.content.Context
import com.example.data.GeneratedIhmPortCatalog
import com.example.data.IhmTidePredictionResult
import com.example.data.IhmTideRepository
import com.example.data.alerts.SavedAlertDestination
import com.example.data.alerts.savedDestinationOrNull
import com.example.data.local.CoastalDatabase
import com.example.data.model.NearestPortResult
import com.example.domain.alerts.AlertCategory
import com.example.domain.alerts.AlertDeduplicationKey
import com.example.domain.alerts.AlertDeliveryHistoryRepository
import com.example.domain.alerts.AlertDeliveryRecord
import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.AlertSeverity
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertTideType
import com.example.domain.alerts.RoomAlertDeliveryHistoryStorage
import com.example.domain.alerts.buildAlertDeduplicationId
import com.example.domain.time.IhmTimeRules
import java.time.Clock
import java.time.Instant

/**
 * Picks the next high and low tide alerts for the saved destination from today's and tomorrow's
 * predictions at the nearest covered port.
 */
class TideAlertScheduleCalculator(
    private val repository: IhmTideRepository,
    private val historyRepository: AlertDeliveryHistoryRepository? = null
) {
    companion object {
        private const val MAX_GRACE_PERIOD_MILLIS = 15L * 60L * 1000L // 15 minutes in milliseconds

        fun create(context: Context, clock: Clock = Clock.systemUTC()): TideAlertScheduleCalculator {
            val appContext = context.applicationContext
            val database = CoastalDatabase.getDatabase(appContext)

            // The history that delivery records, so a delivered tide is not planned again.
            val historyStorage = RoomAlertDeliveryHistoryStorage(database.alertDeliveryRecordDao())
            val historyRepo = AlertDeliveryHistoryRepository(
                storage = historyStorage,
                clock = clock
            )

            return TideAlertScheduleCalculator(
                repository = IhmTideRepository(database, clock),
                historyRepository = historyRepo
            )
        }
    }

    private fun tideCandidates(prediction: IhmTidePredictionResult?): List<Pair<Long, String>> {
        return prediction?.prediction?.localEvents?.mapNotNull { event ->
            val timestamp = event.timestampUtc ?: return@mapNotNull null
            // Normalised to trimmed lowercase so the filters below can match exactly. Any other
            // tide type is discarded.
            val normalizedType = event.tipo.lowercase().trim()
            if (normalizedType == "pleamar" || normalizedType == "bajamar") {
                timestamp to normalizedType
            } else {
                null
            }
        } ?: emptyList()
    }

    suspend fun calculateSchedules(
        preferences: AlertPreferences,
        evaluationInstant: Instant = Instant.now(),
        overrideHistory: List<AlertDeliveryRecord>? = null
    ): TideScheduleResult {
        // Without a saved destination, with alerts disabled, or with both tide types off, the
        // result has no schedules.
        val destination: SavedAlertDestination = preferences.savedDestinationOrNull() ?: return TideScheduleResult()
        if (!preferences.enabledGeneral) {
            return TideScheduleResult()
        }

        if (!preferences.highTideEnabled && !preferences.lowTideEnabled) {
            return TideScheduleResult()
        }

        val nearestPort: NearestPortResult = IhmTideRepository.selectCoveredPort(
            destination.latitude,
            destination.longitude,
            true,
            GeneratedIhmPortCatalog.PORTS,
            GeneratedIhmPortCatalog.EXCLUDED_IDS
        ) ?: return TideScheduleResult()

        val zoneId = IhmTimeRules.resolveSpanishZone(
            latitude = destination.latitude,
            longitude = destination.longitude
        )

        // Today and tomorrow are calendar days in the destination's zone, not in UTC.
        val todayLocal = evaluationInstant.atZone(zoneId).toLocalDate()
        val tomorrowLocal = todayLocal.plusDays(1)

        // A failed lookup becomes null. That day then yields no candidates, and the other day's
        // events are still used.
        val todayPrediction = runCatching {
            repository.getTidePrediction(
                portId = nearestPort.port.id,
                targetDate = todayLocal,
                destinationLatitude = destination.latitude,
                destinationLongitude = destination.longitude,
                distanceKm = nearestPort.distanceKm
            )
        }.getOrNull()

        val tomorrowPrediction = runCatching {
            repository.getTidePrediction(
                portId = nearestPort.port.id,
                targetDate = tomorrowLocal,
                destinationLatitude = destination.latitude,
                destinationLongitude = destination.longitude,
                distanceKm = nearestPort.distanceKm
            )
        }.getOrNull()

        // Tomorrow is included so late-evening lookups still find a next tide after today's last
        // one.
        val candidateEvents = tideCandidates(todayPrediction) + tideCandidates(tomorrowPrediction)
        
        val nowMillis = evaluationInstant.toEpochMilli()
        // For example, 30 lead minutes gives 1,800,000 ms.
        val leadMillis = preferences.tideLeadMinutes.toLong() * 60L * 1000L

        // Explicit override history wins. If the repository is absent or reading it fails, no
        // event counts as delivered.
        val activeHistory = overrideHistory
            ?: runCatching { historyRepository?.getActiveRecords() }.getOrNull()
            ?: emptyList()

        val deliveredIds = activeHistory.map { it.deduplicationId }.toSet()

        // An event is schedulable if it was not delivered yet and its fire time is still ahead,
        // or has passed by no more than the grace period while the tide itself is still to come.
        fun isSchedulable(eventMillis: Long, category: String): Boolean {
            val fireMillis = eventMillis - leadMillis

            // The id includes the destination, port and exact tide timestamp, so the same tide at
            // another port or destination is not treated as delivered.
            val deduplicationId = buildAlertDeduplicationId(
                key = AlertDeduplicationKey(
                    category = if (category == "PLEAMAR") AlertCategory.HIGH_TIDE else AlertCategory.LOW_TIDE,
                    destinationId = destination.id,
                    portId = nearestPort.port.id.toString(),
                    temporalAnchorUtc = eventMillis,
                    tideType = if (category == "PLEAMAR") AlertTideType.PLEAMAR else AlertTideType.BAJAMAR,
                    severity = AlertSeverity.INFO,
                    source = AlertSource.IHM
                )
            )

            if (deliveredIds.contains(deduplicationId)) {
                return false
            }

            // Example with a 30-minute lead and a tide at 10:00: the fire time is 9:30. At 9:40
            // the fire time is 10 minutes past, within the 15-minute grace, so the alert is still
            // scheduled. At 9:50 it is 20 minutes late and is dropped. After 10:00 it is always
            // dropped.
            return fireMillis > nowMillis || 
                   (eventMillis > nowMillis && (nowMillis - fireMillis <= MAX_GRACE_PERIOD_MILLIS))
        }

        val highTideDetails = if (preferences.highTideEnabled) {
            // Keeps the earliest schedulable high tide. This is null when none qualifies, so
            // nextHighTide stays unset.
            val nextHigh = candidateEvents
                .filter { it.second == "pleamar" && isSchedulable(it.first, "PLEAMAR") }
                .minByOrNull { it.first }

            nextHigh?.let { (eventMillis, _) ->
                val fireMillis = eventMillis - leadMillis
                // A fire time already passed within the grace period gets a zero delay, so the
                // alert fires immediately.
                val delay = if (fireMillis <= nowMillis) 0L else fireMillis - nowMillis
                TideScheduleDetails(
                    delayMs = delay,
                    eventUtc = eventMillis,
                    eventType = "PLEAMAR",
                    localDateTime = Instant.ofEpochMilli(eventMillis).atZone(zoneId).toString(),
                    portId = nearestPort.port.id,
                    portName = nearestPort.port.nombre,
                    destinationId = destination.id,
                    timezoneId = destination.timezoneId,
                    leadMinutes = preferences.tideLeadMinutes,
                    targetFireUtc = fireMillis
                )
            }
        } else null

        val lowTideDetails = if (preferences.lowTideEnabled) {
            val nextLow = candidateEvents
                .filter { it.second == "bajamar" && isSchedulable(it.first, "BAJAMAR") }
                .minByOrNull { it.first }

            nextLow?.let { (eventMillis, _) ->
                val fireMillis = eventMillis - leadMillis
                val delay = if (fireMillis <= nowMillis) 0L else fireMillis - nowMillis
                TideScheduleDetails(
                    delayMs = delay,
                    eventUtc = eventMillis,
                    eventType = "BAJAMAR",
                    localDateTime = Instant.ofEpochMilli(eventMillis).atZone(zoneId).toString(),
                    portId = nearestPort.port.id,
                    portName = nearestPort.port.nombre,
                    destinationId = destination.id,
                    timezoneId = destination.timezoneId,
                    leadMinutes = preferences.tideLeadMinutes,
                    targetFireUtc = fireMillis
                )
            }
        } else null

        return TideScheduleResult(
            highTideDetails = highTideDetails,
            lowTideDetails = lowTideDetails
        )
    }
}
