/*
 * Labels resolved data as coming from REAL or CACHE.
 */
package com.example.data.cache

enum class ResolvedDataOrigin {
    REAL,
    CACHE
}
