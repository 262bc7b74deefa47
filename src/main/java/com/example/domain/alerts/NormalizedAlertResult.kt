/*
 * Defines an immutable alert result that checks itself when it is built, so any instance that
 * exists has passed every check in its init block. A failed require throws
 * IllegalArgumentException, and an unknown timezone ID throws from ZoneId.of.
 */
package com.example.domain.alerts

import com.example.data.model.ContractDataState
import java.time.ZoneId

data class NormalizedAlertResult(
    val ruleVersion: String = ALERT_RULE_VERSION,
    val category: AlertCategory,
    val severity: AlertSeverity,
    val titleKey: String,
    val descriptionKey: String,
    val destinationId: String,
    val destinationName: String,
    val beachId: String? = null,
    val beachName: String? = null,
    val portId: String? = null,
    val portName: String? = null,
    val source: AlertSource,
    val dataState: ContractDataState,
    val updatedAtUtc: Long,
    val validFromUtc: Long,
    val validUntilUtc: Long,
    val timezoneId: String,
    val deduplicationId: String,
    val evidence: AlertEvidence,
    val isOfficial: Boolean = false,
) {
    init {
        // Only REAL or CACHE is accepted; any other ContractDataState value fails construction.
        require(dataState == ContractDataState.REAL || dataState == ContractDataState.CACHE) {
            "Alert results only admit REAL or CACHE data"
        }
        // isOfficial defaults to false and true is rejected, so every instance carries false.
        require(!isOfficial) { "Local alerts cannot be marked as official" }
        requireStableId(destinationId, "destinationId")
        require(titleKey.isNotBlank() && descriptionKey.isNotBlank()) {
            "Contract text keys are required"
        }
        requireUtcInstant(updatedAtUtc, "updatedAtUtc")
        requireUtcInstant(validFromUtc, "validFromUtc")
        requireUtcInstant(validUntilUtc, "validUntilUtc")
        // Equal bounds pass: from 1000 and until 1000 is allowed, but from 2000 and until 1000
        // fails.
        require(validFromUtc <= validUntilUtc) { "validFromUtc must not follow validUntilUtc" }
        // The returned ZoneId is discarded; the call only makes an invalid or unknown zone ID fail
        // construction.
        ZoneId.of(timezoneId)
    }
}
