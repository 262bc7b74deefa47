package com.example.data.notifications

import com.example.domain.alerts.ProcessAlertDeliveryUseCase

/**
 * Thread-safe lazy provider for [ProcessAlertDeliveryUseCase].
 *
 * The default [lazy] delegate is synchronized, so concurrent callers of [value]
 * get the same use case instance, built exactly once.
 */
internal class LazyAlertDeliveryUseCaseProvider(
    private val builder: () -> ProcessAlertDeliveryUseCase
) {
    /**
     * If builder throws, nothing is cached and the next access runs builder again.
     */
    val value: ProcessAlertDeliveryUseCase by lazy(builder)
}
