/*
 * Runs the builder once, on first read of value, then caches the result.
 */
package com.example.data.notifications

internal class LazyAlertWorkerDependenciesProvider(
    private val builder: () -> AlertDeliveryWorkerDependencies
) {
    val value: AlertDeliveryWorkerDependencies by lazy(builder)
}
