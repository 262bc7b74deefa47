package com.example.data.notifications

import com.example.data.alerts.BackgroundAlertLoadResult
import com.example.domain.alerts.AlertDeliveryBatchResult
import com.example.domain.alerts.NormalizedAlertInput
import java.time.Clock
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * One delivery run: loads the inputs, hands them to processing and turns the outcome into the
 * worker's decision. With a destination, delivery stops as soon as the saved destination changes.
 */
internal class AlertDeliveryWorkerExecutor(
    private val load: suspend (Instant) -> BackgroundAlertLoadResult,
    private val process: (List<NormalizedAlertInput>, Instant) -> AlertDeliveryBatchResult,
    private val readDestinationIdentity: () -> String?,
    private val processValidated: (List<NormalizedAlertInput>, Instant, () -> Boolean) -> AlertDeliveryBatchResult,
    private val clock: Clock = Clock.systemUTC(),
) {
    suspend fun execute(): AlertWorkerExecutionResult {
        val evaluationInstant = clock.instant()
        val identity = readDestinationIdentity()
        return try {
            val loaded = load(evaluationInstant)
            // Every source failed and nothing was loaded: the network or a provider is down, so
            // the run is retried.
            if (loaded.inputs.isEmpty() && loaded.failures.isNotEmpty()) {
                return AlertWorkerExecutionResult(
                    decision = AlertWorkerDecision.RETRY,
                    cause = "sources-failed: " + loaded.failures.joinToString { it.message ?: it.javaClass.simpleName },
                )
            }
            val batch = if (identity == null) {
                process(loaded.inputs, evaluationInstant)
            } else {
                processValidated(loaded.inputs, evaluationInstant) { readDestinationIdentity() == identity }
            }
            AlertWorkerExecutionResult(
                decision = AlertWorkerDecision.SUCCESS,
                inputsLoaded = loaded.inputs.size,
                candidatesProcessed = batch.totalCount,
                delivered = batch.deliveredCount,
                skipped = batch.skippedCount,
                failed = batch.failedCount,
                cause = if (loaded.failures.isEmpty()) "ok" else "partial: ${loaded.failures.size} source(s) failed",
            )
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Exception) {
            AlertWorkerExecutionResult(
                decision = AlertWorkerDecision.FAILURE,
                cause = failure.message ?: failure.javaClass.simpleName,
            )
        }
    }
}
