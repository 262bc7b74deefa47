package com.example.domain.alerts

/**
 * Per-item outcome. PersistenceFailed and Failed carry an optional reason, and the other cases are
 * singletons with no data.
 */
sealed interface AlertDeliveryOutcome {
    /** Successfully delivered. */
    data object Delivered : AlertDeliveryOutcome

    /** Filtered out because the alert is invalid. */
    data object InvalidAlert : AlertDeliveryOutcome

    /** Skipped because notifications are disabled. */
    data object NotificationsDisabled : AlertDeliveryOutcome

    /** Failed due to missing notification permission. */
    data object PermissionDenied : AlertDeliveryOutcome

    /** Failed while persisting delivery data. */
    data class PersistenceFailed(val reason: String? = null) : AlertDeliveryOutcome

    /** Failed due to another error. */
    data class Failed(val reason: String? = null) : AlertDeliveryOutcome
}
