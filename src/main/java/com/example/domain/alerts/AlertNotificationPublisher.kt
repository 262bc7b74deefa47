/*
 * Contract for posting one normalized alert and reporting its delivery outcome.
 */
package com.example.domain.alerts

interface AlertNotificationPublisher {
    fun publish(alert: NormalizedAlertResult): AlertDeliveryOutcome
}
