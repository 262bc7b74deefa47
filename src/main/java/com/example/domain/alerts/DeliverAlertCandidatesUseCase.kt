/*
 * Publishes a batch of alert candidates, reserving each deduplication id in the history repository
 * before publishing and recording or releasing it afterwards. Candidates are handled in order
 * through a duplicate check, reservation, a caller-supplied staleness check, publishing and
 * history recording. Any path after a successful reservation that does not end in a stored
 * delivery releases that reservation. Per-item outcomes are collected and summed into delivered,
 * skipped and failed counts.
 */
package com.example.domain.alerts

import java.time.Instant

class DeliverAlertCandidatesUseCase(
    private val publisher: AlertNotificationPublisher,
    private val historyRepository: AlertDeliveryHistoryRepository
) {
    /**
     * Runs the full delivery with a staleness check that always passes.
     */
    operator fun invoke(
        candidates: List<NormalizedAlertResult>,
        deliveredAt: Instant
    ): AlertDeliveryBatchResult {
        return deliver(candidates, deliveredAt) { true }
    }

    fun deliver(
        candidates: List<NormalizedAlertResult>,
        deliveredAt: Instant,
        isDestinationStillCurrent: () -> Boolean
    ): AlertDeliveryBatchResult {
        // An empty list returns an all-zero result without touching the publisher or the
        // repository.
        if (candidates.isEmpty()) {
            return AlertDeliveryBatchResult(
                totalCount = 0,
                deliveredCount = 0,
                skippedCount = 0,
                failedCount = 0,
                results = emptyList()
            )
        }

        var deliveredCount = 0
        var skippedCount = 0
        var failedCount = 0
        val results = mutableListOf<AlertDeliveryItemResult>()
        // Holds ids already seen in this batch, so a repeated id is skipped before any
        // reservation.
        val processedDedupIds = mutableSetOf<String>()

        for (candidate in candidates) {
            val dedupId = candidate.deduplicationId
            // Blank ids and in-batch duplicates are both reported as InvalidAlert and counted as
            // skipped.
            if (dedupId.isBlank() || processedDedupIds.contains(dedupId)) {
                skippedCount++
                results.add(
                    AlertDeliveryItemResult(
                        deduplicationId = dedupId,
                        outcome = AlertDeliveryOutcome.InvalidAlert
                    )
                )
                continue
            }
            // The id is recorded before reserving, so a later copy is skipped even if this one
            // fails reservation or publishing.
            processedDedupIds.add(dedupId)

            // A refused reservation is reported as InvalidAlert and skipped, with nothing to
            // release.
            val isReserved = historyRepository.reserveDelivery(dedupId, deliveredAt)
            if (!isReserved) {
                skippedCount++
                results.add(
                    AlertDeliveryItemResult(
                        deduplicationId = dedupId,
                        outcome = AlertDeliveryOutcome.InvalidAlert
                    )
                )
                continue
            }

            // Evaluated per candidate after reserving; while it returns false, each candidate is
            // released and skipped rather than published.
            if (!isDestinationStillCurrent()) {
                historyRepository.releaseReservation(dedupId)
                skippedCount++
                results.add(
                    AlertDeliveryItemResult(
                        deduplicationId = dedupId,
                        outcome = AlertDeliveryOutcome.InvalidAlert
                    )
                )
                continue
            }

            // Exceptions from publish become Failed with their message, so one bad candidate does
            // not abort the rest of the batch.
            val publishOutcome = try {
                publisher.publish(candidate)
            } catch (e: Exception) {
                AlertDeliveryOutcome.Failed(e.message ?: "Unexpected exception during publish")
            }

            val outcome = when (publishOutcome) {
                is AlertDeliveryOutcome.Delivered -> {
                    // Only a Stored write counts as delivered; a failed write releases the
                    // reservation and reports PersistenceFailed although publishing succeeded.
                    val writeResult = historyRepository.recordSuccessfulDelivery(dedupId, deliveredAt)
                    when (writeResult) {
                        is AlertHistoryWriteResult.Stored -> {
                            deliveredCount++
                            AlertDeliveryOutcome.Delivered
                        }
                        is AlertHistoryWriteResult.Failed -> {
                            historyRepository.releaseReservation(dedupId)
                            failedCount++
                            AlertDeliveryOutcome.PersistenceFailed(writeResult.reason)
                        }
                    }
                }
                is AlertDeliveryOutcome.Failed,
                is AlertDeliveryOutcome.PersistenceFailed -> {
                    // Publish failures release the reservation and count as failed.
                    historyRepository.releaseReservation(dedupId)
                    failedCount++
                    publishOutcome
                }
                is AlertDeliveryOutcome.NotificationsDisabled,
                is AlertDeliveryOutcome.PermissionDenied,
                is AlertDeliveryOutcome.InvalidAlert -> {
                    // Disabled notifications, denied permission or an invalid alert from the
                    // publisher release the reservation and count as skipped, not failed.
                    historyRepository.releaseReservation(dedupId)
                    skippedCount++
                    publishOutcome
                }
            }

            results.add(
                AlertDeliveryItemResult(
                    deduplicationId = dedupId,
                    outcome = outcome
                )
            )
        }

        // Each candidate increments exactly one counter, so totalCount equals delivered plus
        // skipped plus failed.
        return AlertDeliveryBatchResult(
            totalCount = candidates.size,
            deliveredCount = deliveredCount,
            skippedCount = skippedCount,
            failedCount = failedCount,
            results = results
        )
    }
}
