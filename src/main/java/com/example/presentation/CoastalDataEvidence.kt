/*
 * Holds, as one immutable value, which coastal data sources are available, where each source's
 * data came from and when it was updated, plus optional bath evidence.
 */
package com.example.presentation

import com.example.data.model.DataOrigin

/**
 * Weather availability defaults to true while the other flags default to null, so a null flag
 * stays distinct from false; tide has an origin and update time but no availability flag.
 */
data class CoastalDataEvidence(
        val weatherAvailable: Boolean = true,
        val forecastAvailable: Boolean? = null,
        val marineAvailable: Boolean? = null,
        val beachWindAvailable: Boolean? = null,
        val uvAvailable: Boolean? = null,
        val solarLunarAvailable: Boolean? = null,
        val weatherOrigin: DataOrigin? = null,
        val weatherUpdatedAt: Long? = null,
        val forecastOrigin: DataOrigin? = null,
        val forecastUpdatedAt: Long? = null,
        val marineOrigin: DataOrigin? = null,
        val marineUpdatedAt: Long? = null,
        val beachWindOrigin: DataOrigin? = null,
        val beachWindUpdatedAt: Long? = null,
        val tideOrigin: DataOrigin? = null,
        val tideUpdatedAt: Long? = null,
        val marineBathEvidence: MarineBathEvidence? = null
)
