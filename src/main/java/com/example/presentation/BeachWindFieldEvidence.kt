/*
 * Records whether wind speed and direction are available for a beach and civil date; with its
 * defaults, both flags are false and every other field is null.
 */
package com.example.presentation

import com.example.data.model.DataOrigin

data class BeachWindFieldEvidence(
    val beachIdentity: String? = null,
    val civilDate: String? = null,
    val windSpeedAvailable: Boolean = false,
    val windDirectionAvailable: Boolean = false,
    val origin: DataOrigin? = null,
    val updatedAt: Long? = null
)
