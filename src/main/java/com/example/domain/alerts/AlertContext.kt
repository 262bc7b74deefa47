/*
 * Carries the destination, data generation and validity window of one alert evaluation, and checks
 * them at construction so that downstream code never sees an inconsistent instance.
 */
package com.example.domain.alerts

import com.example.data.model.ContractDataState
import java.time.LocalDate
import java.time.ZoneId

/** Source generation and validity associated with an evaluation result. */
data class AlertContext(
    val destinationId: String,
    val destinationName: String,
    val latitude: Double,
    val longitude: Double,
    val timezoneId: String,
    val generationId: String,
    val evaluationInstantUtc: Long,
    val localDate: String? = null,
    val source: AlertSource,
    val dataState: ContractDataState,
    val updatedAtUtc: Long,
    val validFromUtc: Long,
    val validUntilUtc: Long,
) {
    init {
        requireStableId(destinationId, "destinationId")
        require(destinationName.isNotBlank()) { "destinationName cannot be blank" }
        require(latitude in -90.0..90.0) { "Invalid latitude" }
        require(longitude in -180.0..180.0) { "Invalid longitude" }
        requireStableId(generationId, "generationId")
        requireUtcInstant(evaluationInstantUtc, "evaluationInstantUtc")
        requireUtcInstant(updatedAtUtc, "updatedAtUtc")
        requireUtcInstant(validFromUtc, "validFromUtc")
        requireUtcInstant(validUntilUtc, "validUntilUtc")
        // Equal bounds pass, which allows a validity window of zero length.
        require(validFromUtc <= validUntilUtc) { "validFromUtc must not follow validUntilUtc" }
        // The result is discarded. ZoneId.of throws a DateTimeException for an unknown or
        // malformed zone ID, so an invalid timezoneId fails construction with that exception
        // rather than IllegalArgumentException.
        ZoneId.of(timezoneId)
        // A null localDate is accepted. Otherwise it must be an ISO-8601 calendar date, or
        // LocalDate.parse throws DateTimeParseException.
        localDate?.let(LocalDate::parse)
    }
}
