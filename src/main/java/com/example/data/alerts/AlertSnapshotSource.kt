package com.example.data.alerts

import java.time.Instant

interface AlertSnapshotSource {
    /**
     * Loads every snapshot for one saved destination, using the caller's now.
     */
    suspend fun load(
        destination: SavedAlertDestination,
        now: Instant,
    ): List<AlertDataSnapshot>
}
