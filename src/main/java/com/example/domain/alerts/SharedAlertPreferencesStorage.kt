/*
 * Saves alert preferences as a flat set of key-value entries in a private SharedPreferences file,
 * with one key per field. write clears the file, puts every field plus the version marker in one
 * editor batch, and commits it in the background. read returns null until that marker exists.
 * Otherwise it rebuilds the preferences from the keys, using fixed fallbacks for any key that is
 * absent. Coordinates are stored as strings and parsed back on read.
 */
package com.example.domain.alerts

import android.content.Context

class SharedAlertPreferencesStorage(context: Context) : AlertPreferencesStorage {
    /**
     * The file name and MODE_PRIVATE keep these entries in their own file, readable only by this
     * app.
     */
    private val preferences = context.getSharedPreferences("alerts_preferences_v1", Context.MODE_PRIVATE)

    override fun read(): AlertPreferences? {
        // write puts the version key on every save, so a missing key means nothing has been saved
        // yet. Callers then get null rather than a set of defaults.
        if (!preferences.contains("preferencesVersion")) return null
        // Fallbacks apply only to keys that are missing. For example, an absent heatEnabled reads
        // as true, coldEnabled as false and tideLeadMinutes as 60.
        return AlertPreferences(
            enabledGeneral = preferences.getBoolean("enabledGeneral", false),
            heatEnabled = preferences.getBoolean("heatEnabled", true),
            coldEnabled = preferences.getBoolean("coldEnabled", false),
            uvEnabled = preferences.getBoolean("uvEnabled", true),
            windEnabled = preferences.getBoolean("windEnabled", true),
            rainOrStormEnabled = preferences.getBoolean("rainOrStormEnabled", true),
            highWavesEnabled = preferences.getBoolean("highWavesEnabled", true),
            bathNotRecommendedEnabled = preferences.getBoolean("bathNotRecommendedEnabled", true),
            highTideEnabled = preferences.getBoolean("highTideEnabled", true),
            lowTideEnabled = preferences.getBoolean("lowTideEnabled", true),
            tideLeadMinutes = preferences.getInt("tideLeadMinutes", 60),
            quietHoursEnabled = preferences.getBoolean("quietHoursEnabled", true),
            quietHoursStart = preferences.getString("quietHoursStart", "23:00") ?: "23:00",
            quietHoursEnd = preferences.getString("quietHoursEnd", "08:00") ?: "08:00",
            destinationId = preferences.getString("destinationId", null),
            destinationName = preferences.getString("destinationName", null),
            destinationLatitude = preferences.getString("destinationLatitude", null)?.toDoubleOrNull(),
            destinationLongitude = preferences.getString("destinationLongitude", null)?.toDoubleOrNull(),
            beachId = preferences.getString("beachId", null),
            beachName = preferences.getString("beachName", null),
            beachLatitude = preferences.getString("beachLatitude", null)?.toDoubleOrNull(),
            beachLongitude = preferences.getString("beachLongitude", null)?.toDoubleOrNull(),
            timezoneId = preferences.getString("timezoneId", null),
            hasRequestedPermission = preferences.getBoolean("hasRequestedPermission", false),
            updatedAt = preferences.getLong("updatedAt", 0L),
            preferencesVersion = preferences.getString("preferencesVersion", "") ?: "",
        )
    }

    override fun write(value: AlertPreferences) {
        // The editor's clear() runs before its puts when committed, so keys from earlier saves
        // never survive. A null string passed to putString removes that key, so a null field reads
        // back as null. The trailing apply() updates memory at once and writes to disk
        // asynchronously.
        preferences.edit().clear().apply {
            putBoolean("enabledGeneral", value.enabledGeneral)
            putBoolean("heatEnabled", value.heatEnabled)
            putBoolean("coldEnabled", value.coldEnabled)
            putBoolean("uvEnabled", value.uvEnabled)
            putBoolean("windEnabled", value.windEnabled)
            putBoolean("rainOrStormEnabled", value.rainOrStormEnabled)
            putBoolean("highWavesEnabled", value.highWavesEnabled)
            putBoolean("bathNotRecommendedEnabled", value.bathNotRecommendedEnabled)
            putBoolean("highTideEnabled", value.highTideEnabled)
            putBoolean("lowTideEnabled", value.lowTideEnabled)
            putInt("tideLeadMinutes", value.tideLeadMinutes)
            putBoolean("quietHoursEnabled", value.quietHoursEnabled)
            putString("quietHoursStart", value.quietHoursStart)
            putString("quietHoursEnd", value.quietHoursEnd)
            putString("destinationId", value.destinationId)
            putString("destinationName", value.destinationName)
            putString("destinationLatitude", value.destinationLatitude?.toString())
            putString("destinationLongitude", value.destinationLongitude?.toString())
            putString("beachId", value.beachId)
            putString("beachName", value.beachName)
            putString("beachLatitude", value.beachLatitude?.toString())
            putString("beachLongitude", value.beachLongitude?.toString())
            putString("timezoneId", value.timezoneId)
            putBoolean("hasRequestedPermission", value.hasRequestedPermission)
            putLong("updatedAt", value.updatedAt)
            // This stores the current constant rather than value.preferencesVersion, so read
            // always returns the constant that was in force when the preferences were saved.
            putString("preferencesVersion", ALERT_PREFERENCES_VERSION)
        }.apply()
    }
}
