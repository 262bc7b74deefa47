/*
 * Bundles what the alert delivery worker needs: an input loader, the delivery processor and a
 * destination-identity reader.
 */
package com.example.data.notifications

import com.example.data.alerts.LoadBackgroundAlertInputsUseCase
import com.example.domain.alerts.ProcessAlertDeliveryUseCase

internal data class AlertDeliveryWorkerDependencies(
    val loader: LoadBackgroundAlertInputsUseCase,
    val process: ProcessAlertDeliveryUseCase,
    val readDestinationIdentity: () -> String?,
)
