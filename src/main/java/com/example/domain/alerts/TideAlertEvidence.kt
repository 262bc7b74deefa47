/*
 * Describes a tide event for an alert, and checks its instant with requireUtcInstant when
 * constructed.
 */
package com.example.domain.alerts

data class TideAlertEvidence(
    val type: AlertTideType,
    val eventInstantUtc: Long,
    val heightM: Double? = null,
    val portId: String? = null,
) {
    init {
        requireUtcInstant(eventInstantUtc, "eventInstantUtc")
    }
}
