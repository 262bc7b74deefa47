/*
 * Holds optional marine measurements and identifiers behind an alert; every field defaults to
 * null.
 */
package com.example.domain.alerts

data class MarineAlertEvidence(
    val significantWaveHeightM: Double? = null,
    val bathAssessment: AlertBathAssessment? = null,
    val waveField: AlertWaveField? = null,
    val beachId: String? = null,
    val civilDate: String? = null
)
