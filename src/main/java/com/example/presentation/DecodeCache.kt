/*
 * Parses a cached row's JSON back into combined coastal data using the view model's adapter; the
 * result may be null.
 */
package com.example.presentation

import com.example.data.local.CoastalCacheEntity
import com.example.data.model.CombinedCoastalData

internal suspend fun CoastalViewModel.decodeCache(cached: CoastalCacheEntity): CombinedCoastalData? {
        return combinedDataAdapter.fromJson(cached.jsonContent)
    }
