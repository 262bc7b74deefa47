/*
 * Calls the two startup lambdas in order: channels first, then scheduling reconciliation.
 */
package com.example

class AlertApplicationStartup(
    private val createChannels: () -> Unit,
    private val reconcileScheduling: () -> Unit
) {
    fun run() {
        createChannels()
        reconcileScheduling()
    }
}
