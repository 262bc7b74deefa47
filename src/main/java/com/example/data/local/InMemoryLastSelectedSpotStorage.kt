/*
 * Holds the last selected spot in a field, so the value lasts only as long as this instance.
 */
package com.example.data.local

import com.example.data.model.CoastalSpot

class InMemoryLastSelectedSpotStorage(
    private var storedSpot: CoastalSpot? = null,
) : LastSelectedSpotStorage {
    override fun read(): CoastalSpot? = storedSpot

    override fun write(spot: CoastalSpot) {
        storedSpot = spot
    }

    override fun clear() {
        storedSpot = null
    }
}
