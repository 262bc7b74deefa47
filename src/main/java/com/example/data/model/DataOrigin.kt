/*
 * Where available data came from; DataStatus requires a positive timestamp with CACHE.
 */
package com.example.data.model

enum class DataOrigin {
    REAL,
    CACHE
}
