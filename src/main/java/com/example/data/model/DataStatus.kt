/*
 * Describes one data source's state as an availability, an optional origin and an optional
 * timestamp, and rejects inconsistent combinations at construction with IllegalArgumentException.
 * The factory functions build each valid combination, and contractState collapses the validated
 * fields into one ContractDataState.
 */
package com.example.data.model

data class DataStatus(
    val availability: DataAvailability,
    val origin: DataOrigin? = null,
    val updatedAt: Long? = null
) {
    /**
     * Valid shapes are AVAILABLE+REAL with no timestamp, AVAILABLE+CACHE with a timestamp above
     * zero, or any other availability with neither field; for example, cache(0) fails the CACHE
     * check.
     */
    init {
        if (availability == DataAvailability.AVAILABLE) {
            require(origin != null) { "AVAILABLE requires a data origin" }
        } else {
            require(origin == null) { "$availability cannot have a data origin" }
            require(updatedAt == null) { "$availability cannot have an update timestamp" }
        }

        if (origin == DataOrigin.CACHE) {
            require(updatedAt != null && updatedAt > 0L) {
                "CACHE requires a valid updatedAt"
            }
        } else {
            // This also applies to REAL, so an AVAILABLE+REAL status that carries a timestamp is
            // rejected here.
            require(updatedAt == null) { "Only CACHE can have an update timestamp" }
        }
    }

    val contractState: ContractDataState
        get() = when (availability) {
            DataAvailability.AVAILABLE -> when (origin) {
                DataOrigin.REAL -> ContractDataState.REAL
                DataOrigin.CACHE -> ContractDataState.CACHE
                // Unreachable after init, which rejects AVAILABLE without an origin; error()
                // throws IllegalStateException.
                null -> error("Validated AVAILABLE status has no origin")
            }
            DataAvailability.NOT_AVAILABLE -> ContractDataState.NOT_AVAILABLE
            DataAvailability.INLAND -> ContractDataState.INLAND
            DataAvailability.OUT_OF_COVERAGE -> ContractDataState.OUT_OF_COVERAGE
        }

    companion object {
        fun real(): DataStatus = DataStatus(
            availability = DataAvailability.AVAILABLE,
            origin = DataOrigin.REAL
        )

        /**
         * updatedAt must be above zero, or construction throws.
         */
        fun cache(updatedAt: Long): DataStatus = DataStatus(
            availability = DataAvailability.AVAILABLE,
            origin = DataOrigin.CACHE,
            updatedAt = updatedAt
        )

        fun notAvailable(): DataStatus = DataStatus(
            availability = DataAvailability.NOT_AVAILABLE
        )

        fun inland(): DataStatus = DataStatus(
            availability = DataAvailability.INLAND
        )

        fun outOfCoverage(): DataStatus = DataStatus(
            availability = DataAvailability.OUT_OF_COVERAGE
        )
    }
}
