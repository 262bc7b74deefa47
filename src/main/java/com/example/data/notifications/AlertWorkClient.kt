/*
 * Lists the work operations the scheduler relies on: enqueueing periodic, diagnostic and named
 * one-time tide work, and cancelling work by name.
 */
package com.example.data.notifications

internal interface AlertWorkClient {
    fun enqueuePeriodic(configuration: AlertWorkConfiguration)

    fun enqueueDiagnostic(configuration: AlertWorkConfiguration)

    fun enqueueTideOneTime(
        name: String,
        delayMs: Long,
        configuration: AlertWorkConfiguration,
        details: TideScheduleDetails? = null,
    )

    fun cancelWork(name: String)

    fun cancelPeriodic(name: String)
}
