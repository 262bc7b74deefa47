/*
 * Whether data exists; DataStatus allows an origin only with AVAILABLE.
 */
package com.example.data.model

enum class DataAvailability {
    AVAILABLE,
    NOT_AVAILABLE,
    INLAND,
    OUT_OF_COVERAGE
}
