/*
 * A single flat state combining availability and origin, produced by DataStatus.contractState.
 */
package com.example.data.model

enum class ContractDataState {
    REAL,
    CACHE,
    NOT_AVAILABLE,
    INLAND,
    OUT_OF_COVERAGE,
    SIMULATED
}
