/*
 * Evaluates all inputs through AlertEngine, then filters the evaluated alerts with
 * AlertDeliveryRules. The filter uses the preferences, the evaluation instant and prior delivery
 * history, and the candidates it selects are returned unchanged.
 */
package com.example.domain.alerts

import java.time.Instant

/**
 * Evaluates the inputs and selects the alerts eligible for delivery.
 */
class SelectAlertDeliveryCandidatesUseCase {

    operator fun invoke(
        inputs: List<NormalizedAlertInput>,
        preferences: AlertPreferences,
        evaluationInstant: Instant,
        deliveredHistory: List<AlertDeliveryRecord> = emptyList()
    ): List<NormalizedAlertResult> {
        val evaluatedAlerts = AlertEngine.evaluateAll(inputs)
        return AlertDeliveryRules.selectDeliveryCandidates(
            alerts = evaluatedAlerts,
            preferences = preferences,
            evaluationInstant = evaluationInstant,
            deliveredHistory = deliveredHistory
        )
    }
}
