package com.example.data.local

import com.example.data.model.CoastalSpot

/**
 * Device-local storage of the last selected coastal spot.
 */
interface LastSelectedSpotStorage {
    /**
     * Returns null when nothing has been written, or after clear.
     */
    fun read(): CoastalSpot?

    fun write(spot: CoastalSpot)

    fun clear()
}
