/*
 * Holds a worker run's decision, its item counts (zero by default) and a required cause text.
 */
package com.example.data.notifications

data class AlertWorkerExecutionResult(
    val decision: AlertWorkerDecision,
    val inputsLoaded: Int = 0,
    val candidatesProcessed: Int = 0,
    val delivered: Int = 0,
    val skipped: Int = 0,
    val failed: Int = 0,
    val cause: String
)
