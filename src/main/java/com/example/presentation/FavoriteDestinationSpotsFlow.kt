/*
 * Wraps a flow of saved favorite destination lists and re-emits each list as coastal spots,
 * copying name, province, coordinates and elevation across unchanged.
 */
package com.example.presentation

import com.example.data.local.FavoriteDestinationEntity
import com.example.data.model.CoastalSpot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteDestinationSpotsFlow(private val flow: Flow<List<FavoriteDestinationEntity>>) : Flow<List<CoastalSpot>> {
    override suspend fun collect(collector: FlowCollector<List<CoastalSpot>>) {
        // Each upstream list, even an empty one, yields exactly one mapped list, in the same
        // order.
        flow.collect { list ->
            collector.emit(list.map { CoastalSpot(name = it.name, province = it.province, latitude = it.latitude, longitude = it.longitude, elevation = it.elevation) })
        }
    }
}
