/*
 * Graded bathing quality, plus states for missing or inapplicable data.
 */
package com.example.domain.alerts

/** Relative bathing-quality assessment. */
enum class AlertBathAssessment {
    ACCEPTABLE,
    CAUTION,
    NOT_RECOMMENDED,
    NOT_AVAILABLE,
    NOT_APPLICABLE,
}
