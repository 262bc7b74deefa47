/*
 * Severity levels an alert can carry, declared from INFO to HIGH.
 */
package com.example.domain.alerts

enum class AlertSeverity { INFO, CAUTION, HIGH }
