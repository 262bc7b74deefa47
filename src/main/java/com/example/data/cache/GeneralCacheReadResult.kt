/*
 * Cached payload string paired with its last-update epoch millis.
 */
package com.example.data.cache

data class GeneralCacheReadResult(
    val payload: String,
    val updatedAtEpochMillis: Long,
)
