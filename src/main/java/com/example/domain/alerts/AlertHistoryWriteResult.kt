/*
 * Result of writing alert history: Stored on success, or Failed with an optional reason.
 */
package com.example.domain.alerts

sealed interface AlertHistoryWriteResult {
    data object Stored : AlertHistoryWriteResult
    data class Failed(val reason: String? = null) : AlertHistoryWriteResult
}
