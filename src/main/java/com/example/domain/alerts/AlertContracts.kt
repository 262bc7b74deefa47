/*
 * Builds pipe-joined canonical strings for alert deduplication keys, normalized inputs and
 * normalized results, and provides the identifier and timestamp checks that key types run when
 * constructed. Each builder writes its fields in a fixed order as name=value pairs, uses "-" for
 * absent optional values and renders epoch milliseconds as ISO-8601 instants.
 */
package com.example.domain.alerts

import java.time.Instant
import java.util.Locale

const val ALERT_RULE_VERSION = "alerts-v1"

/**
 * Matches only whole strings of one or more ASCII letters, digits, dots, underscores, colons or
 * hyphens, so a checked id is never empty and never contains the "|" separator.
 */
private val STABLE_ID = Regex("[A-Za-z0-9._:-]+")

/**
 * A tide key with no beach comes out as
 * "alerts-v1|HIGH_TIDE|destination=d1|beach=-|port=p1|anchor=…", where the anchor is the Instant
 * text of temporalAnchorUtc.
 */
fun buildAlertDeduplicationId(key: AlertDeduplicationKey): String = listOf(
    key.ruleVersion,
    key.category.name,
    "destination=${key.destinationId}",
    "beach=${key.beachId ?: "-"}",
    "port=${key.portId ?: "-"}",
    "anchor=${Instant.ofEpochMilli(key.temporalAnchorUtc)}",
    "event=${key.tideType?.name ?: "-"}",
    "severity=${key.severity.name}",
    "source=${key.source.name}",
).joinToString("|")

fun NormalizedAlertInput.canonicalRepresentation(): String = listOf(
    "destination=${context.destinationId}",
    "coordinates=${context.latitude},${context.longitude}",
    "timezone=${context.timezoneId}",
    "generation=${context.generationId}",
    "evaluation=${Instant.ofEpochMilli(context.evaluationInstantUtc)}",
    "localDate=${context.localDate ?: "-"}",
    "source=${context.source.name}",
    "state=${context.dataState.name}",
    "updated=${Instant.ofEpochMilli(context.updatedAtUtc)}",
    "valid=${Instant.ofEpochMilli(context.validFromUtc)}/${Instant.ofEpochMilli(context.validUntilUtc)}",
    "beach=${beach?.beachId ?: "-"}",
    "port=${port?.portId ?: "-"}",
    "evidence=$evidence",
).joinToString("|")

fun NormalizedAlertResult.canonicalRepresentation(): String = listOf(
    ruleVersion,
    category.name,
    severity.name,
    titleKey,
    descriptionKey,
    "destination=$destinationId",
    "beach=${beachId ?: "-"}",
    "port=${portId ?: "-"}",
    "source=${source.name}",
    "state=${dataState.name}",
    "updated=${Instant.ofEpochMilli(updatedAtUtc)}",
    "valid=${Instant.ofEpochMilli(validFromUtc)}/${Instant.ofEpochMilli(validUntilUtc)}",
    "timezone=$timezoneId",
    "dedup=$deduplicationId",
    "trigger=${evidence.trigger?.canonical() ?: "-"}",
    "official=$isOfficial",
).joinToString("|")

private fun AlertTrigger.canonical(): String = listOf(
    kind.name,
    primaryValue.canonicalNumber(),
    secondaryValue?.canonicalNumber() ?: "-",
    classification ?: "-",
).joinToString(",")

/**
 * Whole numbers go through "%.1f" with Locale.US, so 1e7 becomes "10000000.0" instead of
 * toString's "1.0E7". Fractional values such as 2.75 keep toString.
 */
private fun Double.canonicalNumber(): String =
    if (this % 1.0 == 0.0) "%.1f".format(Locale.US, this) else toString()

internal fun requireStableId(value: String, field: String) {
    require(STABLE_ID.matches(value)) { "$field must use the stable ASCII identifier format" }
}

internal fun requireUtcInstant(value: Long, field: String) {
    require(value > 0L) { "$field must be a positive UTC epoch millisecond instant" }
    Instant.ofEpochMilli(value)
}
