/*
 * Pairs a payload with its optional origin and update timestamp.
 */
package com.example.data.cache

data class ResolvedCachePayload<T>(
    val payload: T,
    val origin: ResolvedDataOrigin?,
    val updatedAt: Long?
)
