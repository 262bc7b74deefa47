/*
 * Pairs normalized alert inputs with errors collected while loading them.
 */
package com.example.data.alerts

import com.example.domain.alerts.NormalizedAlertInput

internal data class BackgroundAlertLoadResult(
    val inputs: List<NormalizedAlertInput>,
    val failures: List<Throwable>,
)
