/*
 * Groups one DataStatus per coastal data source, so each source's availability and origin are
 * tracked separately.
 */
package com.example.data.model

data class CoastalDataStatuses(
    val weatherStatus: DataStatus,
    val forecastStatus: DataStatus,
    val marineStatus: DataStatus,
    val beachWindStatus: DataStatus,
    val bathAssessmentStatus: DataStatus,
    val tideStatus: DataStatus,
    val uvStatus: DataStatus,
    val solarLunarStatus: DataStatus
)
