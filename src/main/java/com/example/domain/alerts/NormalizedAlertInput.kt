/*
 * Bundles an alert context and evidence with optional beach and port references.
 */
package com.example.domain.alerts

data class NormalizedAlertInput(
    val context: AlertContext,
    val beach: AlertBeachReference? = null,
    val port: AlertPortReference? = null,
    val evidence: AlertEvidence
)
