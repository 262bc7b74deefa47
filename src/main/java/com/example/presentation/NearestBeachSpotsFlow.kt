/*
 * For every position the upstream flow emits, asks the beach catalog for the three nearest beaches
 * and emits them as one list of coastal spots.
 */
package com.example.presentation

import com.example.data.SpanishBeachCatalog
import com.example.data.model.CoastalSpot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NearestBeachSpotsFlow(private val flow: Flow<CoastalSpot>) : Flow<List<CoastalSpot>> {
    override suspend fun collect(collector: FlowCollector<List<CoastalSpot>>) {
        flow.collect { spot ->
            val nearestBeaches = SpanishBeachCatalog.findNearestBeaches(spot.latitude, spot.longitude, 3)
            // Elevation is not passed, so each spot gets the CoastalSpot constructor's default.
            collector.emit(nearestBeaches.map { beachResult ->
                val beach = beachResult.beach
                // The label always includes ", " even when a part is missing, so a null
                // municipality with province "Girona" gives ", Girona".
                CoastalSpot(
                    name = beach.name,
                    // Missing parts are shown as empty text
                    province = (beach.municipality ?: "") + ", " + (beach.province ?: ""),
                    latitude = beach.latitude,
                    longitude = beach.longitude
                )
            })
        }
    }
}
