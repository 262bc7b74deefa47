/*
 * Ordered sea-state grades, each with a contract name equal to its own name.
 */
package com.example.presentation

enum class MarineSeaState(val contractName: String) {
    CALM("CALM"),
    SLIGHT("SLIGHT"),
    MODERATE("MODERATE"),
    ROUGH("ROUGH"),
    VERY_ROUGH("VERY_ROUGH"),
    HIGH_OR_PHENOMENAL("HIGH_OR_PHENOMENAL")
}
