/*
 * Holds per-field availability, beach, date, origin and capture time for marine data, which
 * assessBath checks against beach wind evidence.
 */
package com.example.presentation

import com.example.data.model.DataOrigin

data class MarineFieldEvidence(
    val beachIdentity: String? = null,
    val civilDate: String? = null,
    val waveHeightAvailable: Boolean = false,
    val wavePeriodAvailable: Boolean = false,
    val waveDirectionAvailable: Boolean = false,
    val origin: DataOrigin? = null,
    val updatedAt: Long? = null
)
