/*
 * Holds one alert data reading for a destination: location, source, contract state, validity
 * window and evidence, optionally tied to a beach or port.
 */
package com.example.data.alerts

import com.example.data.model.ContractDataState
import com.example.domain.alerts.AlertBeachReference
import com.example.domain.alerts.AlertEvidence
import com.example.domain.alerts.AlertPortReference
import com.example.domain.alerts.AlertSource
import java.time.Instant

/**
 * downloadedAt defaults to updatedAt when no separate download time is given.
 */
data class AlertDataSnapshot(
    val destinationId: String,
    val latitude: Double,
    val longitude: Double,
    val source: AlertSource,
    val state: ContractDataState,
    val updatedAt: Instant,
    val validUntil: Instant,
    val evidence: AlertEvidence,
    val beach: AlertBeachReference? = null,
    val port: AlertPortReference? = null,
    val downloadedAt: Instant = updatedAt,
)
