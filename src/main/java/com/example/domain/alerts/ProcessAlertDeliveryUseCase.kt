/*
 * Runs a two-step alert pipeline. The injected preparation function turns inputs into candidates
 * for one evaluation instant, and only a non-empty candidate list reaches a delivery function,
 * with that same instant. Both public entry points share the preparation step and differ only in
 * which delivery function they call. Preparation therefore runs exactly once per call, before any
 * delivery.
 */
package com.example.domain.alerts

import java.time.Instant

/**
 * Thin orchestration for domain-only callers: prepares candidates and hands the non-empty
 * ones to the delivery step, optionally with a destination check.
 */
class ProcessAlertDeliveryUseCase(
    private val prepareCandidates: (List<NormalizedAlertInput>, Instant) -> List<NormalizedAlertResult>,
    private val deliverCandidates: (List<NormalizedAlertResult>, Instant) -> AlertDeliveryBatchResult,
    private val deliverValidatedCandidates: (
        List<NormalizedAlertResult>,
        Instant,
        () -> Boolean
    ) -> AlertDeliveryBatchResult
) {
    /**
     * Without a validating deliverer, the destination check is accepted but dropped, so
     * invokeValidated behaves exactly like invoke.
     */
    constructor(
        prepareCandidates: (List<NormalizedAlertInput>, Instant) -> List<NormalizedAlertResult>,
        deliverCandidates: (List<NormalizedAlertResult>, Instant) -> AlertDeliveryBatchResult
    ) : this(
        prepareCandidates = prepareCandidates,
        deliverCandidates = deliverCandidates,
        deliverValidatedCandidates = { candidates, evaluationInstant, _ ->
            deliverCandidates(candidates, evaluationInstant)
        }
    )

    /**
     * Binds the invoke and deliver members of the two use cases as the function values.
     */
    internal constructor(
        prepareCandidatesUseCase: PrepareAlertDeliveryCandidatesUseCase,
        deliverCandidatesUseCase: DeliverAlertCandidatesUseCase
    ) : this(
        prepareCandidates = prepareCandidatesUseCase::invoke,
        deliverCandidates = deliverCandidatesUseCase::invoke,
        deliverValidatedCandidates = deliverCandidatesUseCase::deliver
    )

    operator fun invoke(
        inputs: List<NormalizedAlertInput>,
        evaluationInstant: Instant
    ): AlertDeliveryBatchResult {
        val candidates = prepareCandidates(inputs, evaluationInstant)
        // An empty preparation result skips delivery entirely and reports an all-zero batch with
        // no entries.
        if (candidates.isEmpty()) return AlertDeliveryBatchResult(0, 0, 0, 0, emptyList())
        return deliverCandidates(candidates, evaluationInstant)
    }

    fun invokeValidated(
        inputs: List<NormalizedAlertInput>,
        evaluationInstant: Instant,
        isDestinationStillCurrent: () -> Boolean
    ): AlertDeliveryBatchResult {
        val candidates = prepareCandidates(inputs, evaluationInstant)
        if (candidates.isEmpty()) return AlertDeliveryBatchResult(0, 0, 0, 0, emptyList())
        return deliverValidatedCandidates(candidates, evaluationInstant, isDestinationStillCurrent)
    }
}
