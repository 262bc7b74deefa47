@file:JvmName("AlertDeliveryFactoryKt")

package com.example.data.notifications

/**
 * Applies the resolver once and returns its result unchanged.
 */
internal fun <T> resolveApplicationContext(
    context: T,
    resolver: (T) -> T
): T = resolver(context)
