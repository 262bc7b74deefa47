/*
 * Identifies one alert occurrence for deduplication, and rejects malformed ids, non-positive
 * anchors and incomplete tide identities at construction.
 */
package com.example.domain.alerts

data class AlertDeduplicationKey(
    val ruleVersion: String = ALERT_RULE_VERSION,
    val category: AlertCategory,
    val destinationId: String,
    val beachId: String? = null,
    val portId: String? = null,
    val temporalAnchorUtc: Long,
    val tideType: AlertTideType? = null,
    val severity: AlertSeverity,
    val source: AlertSource,
) {
    init {
        requireStableId(ruleVersion, "ruleVersion")
        requireStableId(destinationId, "destinationId")
        beachId?.let { requireStableId(it, "beachId") }
        portId?.let { requireStableId(it, "portId") }
        requireUtcInstant(temporalAnchorUtc, "temporalAnchorUtc")
        // Because && binds tighter than ||, non-tide categories always pass. HIGH_TIDE and
        // LOW_TIDE pass only when both portId and tideType are set.
        require(category != AlertCategory.HIGH_TIDE && category != AlertCategory.LOW_TIDE || portId != null && tideType != null) {
            "Tide identities require portId and tideType"
        }
    }
}
