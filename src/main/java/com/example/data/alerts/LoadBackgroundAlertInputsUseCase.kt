/*
 * Queries every source for the saved destination, keeps snapshots that match it and are valid at
 * the evaluation instant, then orders them and converts each to an alert input. Per-source
 * failures are collected rather than stopping the load, and both lists come back together.
 */
package com.example.data.alerts

import com.example.data.model.ContractDataState
import com.example.domain.alerts.AlertContext
import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.NormalizedAlertInput
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException

/** Loads alert inputs for the saved destination from the given snapshot sources, collecting per-source failures. */
internal class LoadBackgroundAlertInputsUseCase(
    private val preferences: () -> AlertPreferences,
    private val sources: List<AlertSnapshotSource>
) {
    /**
     * Drops the collected failures and returns only the inputs.
     */
    suspend operator fun invoke(evaluationInstant: Instant): List<NormalizedAlertInput> =
        loadWithDiagnostics(evaluationInstant).inputs

    suspend fun loadWithDiagnostics(evaluationInstant: Instant): BackgroundAlertLoadResult {
        // Without a saved destination no source is queried and both lists are empty.
        val destination = preferences().savedDestinationOrNull()
            ?: return BackgroundAlertLoadResult(emptyList(), emptyList())
        val failures = mutableListOf<Exception>()
        val loaded = buildList {
            sources.forEach { source ->
                try {
                    addAll(source.load(destination, evaluationInstant))
                } catch (cancelled: CancellationException) {
                    // Rethrown so coroutine cancellation still propagates; any other exception is
                    // recorded and the loop moves on to the next source.
                    throw cancelled
                } catch (failure: Exception) {
                    failures += failure
                }
            }
        }
        // Ordering by source ordinal, then updatedAt, then validUntil fixes each snapshot's index.
        // That index makes generation ids distinct within one run.
        val inputs = loaded.filter { snapshot -> snapshot.matches(destination, evaluationInstant) }
            .sortedWith(compareBy<AlertDataSnapshot>({ it.source.ordinal }, { it.updatedAt }, { it.validUntil }))
            .mapIndexed { index, snapshot -> snapshot.toInput(destination, evaluationInstant, index) }
        return BackgroundAlertLoadResult(inputs = inputs, failures = failures.toList())
    }

    /**
     * Both time bounds are inclusive: a snapshot with updatedAt equal to now passes, as does one
     * whose validUntil equals now. Coordinates must match exactly.
     */
    private fun AlertDataSnapshot.matches(destination: SavedAlertDestination, now: Instant): Boolean =
        destinationId == destination.id &&
            latitude == destination.latitude &&
            longitude == destination.longitude &&
            !updatedAt.isAfter(now) && !validUntil.isBefore(now) &&
            (state == ContractDataState.REAL || state == ContractDataState.CACHE)

    /**
     * At now = 1000 ms, the first sorted snapshot gets the generation id "background:1000:0". Its
     * validFrom is copied from updatedAt.
     */
    private fun AlertDataSnapshot.toInput(
        destination: SavedAlertDestination,
        now: Instant,
        index: Int
    ) = NormalizedAlertInput(
        context = AlertContext(
            destinationId = destination.id,
            destinationName = destination.name,
            latitude = destination.latitude,
            longitude = destination.longitude,
            timezoneId = destination.timezoneId,
            generationId = "background:${now.toEpochMilli()}:$index",
            evaluationInstantUtc = now.toEpochMilli(),
            localDate = now.atZone(ZoneId.of(destination.timezoneId)).toLocalDate().toString(),
            source = source,
            dataState = state,
            updatedAtUtc = updatedAt.toEpochMilli(),
            validFromUtc = updatedAt.toEpochMilli(),
            validUntilUtc = validUntil.toEpochMilli()
        ),
        beach = beach,
        port = port,
        evidence = evidence
    )
}
