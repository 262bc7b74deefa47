/*
 * Serializes combined coastal data to JSON text with the same adapter used for decoding.
 */
package com.example.presentation

import com.example.data.model.CombinedCoastalData

internal suspend fun CoastalViewModel.encodeCombined(combined: CombinedCoastalData): String {
        return combinedDataAdapter.toJson(combined)
    }
