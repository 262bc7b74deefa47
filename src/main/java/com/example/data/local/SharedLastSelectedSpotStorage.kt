/*
 * Persists the last selected spot in a private SharedPreferences file, storing each field as a
 * string. write replaces the fields and removes elevation when it is absent. read rebuilds the
 * spot only if the required fields parse and the coordinates are in range, and clear empties the
 * whole file.
 */
package com.example.data.local

import android.content.Context

import com.example.data.model.CoastalSpot
import com.example.data.model.SpotType

class SharedLastSelectedSpotStorage(
    context: Context,
) : LastSelectedSpotStorage {
    private val prefs =
        context.getSharedPreferences(
            "last_selected_spot_v1",
            Context.MODE_PRIVATE,
        )

    override fun read(): CoastalSpot? {
        // Without a name or either coordinate no spot can be built, so nothing is restored.
        if (!prefs.contains("name") || !prefs.contains("latitude") || !prefs.contains("longitude")) {
            return null
        }

        val name = prefs.getString("name", null) ?: return null
        val province = prefs.getString("province", "") ?: ""
        val latitude = prefs.getString("latitude", null)?.toDoubleOrNull() ?: return null
        val longitude = prefs.getString("longitude", null)?.toDoubleOrNull() ?: return null
        // A missing type defaults to LOCALITY, and an unrecognised name makes valueOf throw, which
        // also gives LOCALITY.
        val type =
            runCatching {
                SpotType.valueOf(prefs.getString("type", SpotType.LOCALITY.name)!!)
            }.getOrDefault(SpotType.LOCALITY)
        val elevation = prefs.getString("elevation", null)?.toDoubleOrNull()

        // Only restore a named spot with finite, in-range coordinates
        if (name.isBlank() ||
            !latitude.isFinite() || latitude !in -90.0..90.0 ||
            !longitude.isFinite() || longitude !in -180.0..180.0
        ) {
            return null
        }

        return CoastalSpot(
            name = name,
            province = province,
            latitude = latitude,
            longitude = longitude,
            type = type,
            elevation = elevation,
        )
    }

    override fun write(spot: CoastalSpot) {
        prefs
            .edit()
            .putString("name", spot.name)
            .putString("province", spot.province)
            .putString("latitude", spot.latitude.toString())
            .putString("longitude", spot.longitude.toString())
            .putString("type", spot.type.name)
            .apply {
                // Removing the key on null stops an earlier spot's elevation from being read back
                // with this one.
                spot.elevation?.let { putString("elevation", it.toString()) }
                    ?: remove("elevation")
            }.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
