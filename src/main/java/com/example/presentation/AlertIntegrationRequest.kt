/*
 * Bundles the inputs for one alert evaluation: target screen, coastal data, statuses and optional
 * weather and marine evidence.
 */
package com.example.presentation

import com.example.data.model.CoastalDataStatuses
import com.example.data.model.CombinedCoastalData

/**
 * evaluationInstantUtc defaults to System.currentTimeMillis() at construction, so otherwise equal
 * requests built at different moments compare unequal.
 */
data class AlertIntegrationRequest(
    val screen: AlertScreen,
    val data: CombinedCoastalData,
    val statuses: CoastalDataStatuses,
    val weatherAvailability: WeatherDayAvailability = WeatherDayAvailability(),
    val marineEvidence: MarineBathEvidence = MarineBathEvidence(),
    val evaluationInstantUtc: Long = System.currentTimeMillis(),
    val expectedDestinationId: String? = null,
    val expectedCivilDate: String? = null
)
