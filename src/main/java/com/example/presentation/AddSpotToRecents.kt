/*
 * Saves a chosen coastal spot as a recent destination through the view model's DAO, skipping
 * GPS-type spots and names that look like a current-location label, then trims the recent list.
 */
package com.example.presentation

import com.example.data.local.RecentDestinationEntity
import com.example.data.model.CoastalSpot
import com.example.data.model.SpotType

internal suspend fun CoastalViewModel.addSpotToRecents(spot: CoastalSpot) {
    // Do not store generic GPS or user location names in the recent list
    if (spot.name.contains("ubicación", ignoreCase = true) || 
        spot.name.contains("actual", ignoreCase = true) ||
        spot.name.contains("gps", ignoreCase = true) ||
        spot.type == SpotType.GPS) {
        return
    }
    
    // The timestamp is not among the id inputs, so the same spot with the same coordinates is
    // meant to get the same id each time.
    val targetId = generateStableId(spot.name, spot.province, spot.latitude, spot.longitude)
    val recent = RecentDestinationEntity(
        id = targetId,
        name = spot.name,
        province = spot.province,
        latitude = spot.latitude,
        longitude = spot.longitude,
        timestamp = System.currentTimeMillis(),
        elevation = spot.elevation
    )
    
    // The insert comes before the trim, so the trim runs over a list that already holds this spot.
    userDestinationsDao.insertRecent(recent)
    // Keep only top 3 recents
    userDestinationsDao.trimRecentDestinations(3)
}
