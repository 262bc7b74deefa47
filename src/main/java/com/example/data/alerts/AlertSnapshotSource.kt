package com.example.data.alerts

import java.time.Instant

interface AlertSnapshotSource {
    /**
     * Loads every snapshot for one saved destination at the caller's evaluation instant.
     */
    suspend fun load(
        destination: SavedAlertDestination,
        evaluationInstant: Instant,
    ): List<AlertDataSnapshot>
}
