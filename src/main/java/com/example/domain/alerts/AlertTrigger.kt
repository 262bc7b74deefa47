/*
 * Alert evidence: its kind, main value, optional extra value and label.
 */
package com.example.domain.alerts

data class AlertTrigger(
    val kind: AlertEvidenceKind,
    val primaryValue: Double,
    val secondaryValue: Double? = null,
    val classification: String? = null
)
