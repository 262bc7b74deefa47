/*
 * Holds an alert's category, severity and display-ready text lines, with an optional cache line
 * and an identifier used for deduplication.
 */
package com.example.presentation

import com.example.domain.alerts.AlertCategory
import com.example.domain.alerts.AlertSeverity

data class PresentedAlert(
    val category: AlertCategory,
    val severity: AlertSeverity,
    val title: String,
    val description: String,
    val contextLine: String,
    val sourceLine: String,
    val cacheLine: String? = null,
    val deduplicationId: String
)
