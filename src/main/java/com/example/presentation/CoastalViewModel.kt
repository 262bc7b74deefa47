package com.example.presentation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.example.data.local.CoastalCacheDao
import com.example.data.local.CoastalDatabase
import com.example.data.local.UserDestinationsDao
import com.example.data.model.CoastalSpot
import com.example.data.model.CombinedCoastalDataJsonAdapter
import com.squareup.moshi.Moshi
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the app's search, recents and snapshot cache state; the presentation functions beside it
 * work on these members.
 */
class CoastalViewModel(application: Application) : AndroidViewModel(application) {
    private val database = CoastalDatabase.getDatabase(application)
    internal val userDestinationsDao: UserDestinationsDao = database.userDestinationsDao()
    internal val cacheDao: CoastalCacheDao = database.coastalCacheDao()
    internal val combinedDataAdapter = CombinedCoastalDataJsonAdapter(Moshi.Builder().build())

    internal val _searchResults = MutableStateFlow<List<CoastalSpot>>(emptyList())
    internal val _searchError = MutableStateFlow<String?>(null)
    internal val _searchLoading = MutableStateFlow(false)
}

/**
 * Spain's territory, roughly: the Peninsula and the Balearics less Portugal and the French side
 * of the Pyrenees, the Canaries, and Ceuta and Melilla.
 */
internal fun isInSpain(latitude: Double, longitude: Double): Boolean {
    val portugal = latitude in 36.9..41.9 && longitude < when {
        latitude < 38.2 -> -7.42 // the Guadiana
        latitude < 41.0 -> -7.0
        else -> -6.6
    }
    val france = longitude > -1.78 && latitude > 43.37 - 0.19 * (longitude + 1.78)
    return (latitude in 35.8..43.9 && longitude in -9.4..4.4 && !portugal && !france) ||
        (latitude in 27.5..29.5 && longitude in -18.2..-13.3) ||
        (latitude in 35.2..35.95 && longitude in -5.4..-2.9)
}

/**
 * The same place always gets the same id: name and province folded to lowercase ASCII, and the
 * coordinates to four decimals.
 */
internal fun generateStableId(name: String, province: String, latitude: Double, longitude: Double): String {
    fun fold(text: String) = Normalizer.normalize(text.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "").replace(Regex("[^a-z0-9]+"), "_").trim('_')
    return listOf(fold(name), fold(province), String.format(Locale.US, "%.4f", latitude), String.format(Locale.US, "%.4f", longitude))
        .joinToString(":")
}

fun calculateRepresentativeWeatherCode(dayHourlyCodes: List<Int>, dailyFallback: Int): Int {
    if (dayHourlyCodes.isEmpty()) return dailyFallback
    // With 24 or more hourly codes, only indices 8–20 (13 hours) are used; shorter lists are used
    // whole.
    val targetCodes = if (dayHourlyCodes.size >= 24) dayHourlyCodes.subList(8, 21) else dayHourlyCodes

    // Si hay al menos 2 horas de precipitación en la ventana 08:00-20:00, se usa el código de precipitación más frecuente.
    val precipCodes = setOf(51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 71, 73, 75, 77, 80, 81, 82, 85, 86, 95, 96, 99)
    val precipInDay = targetCodes.filter { it in precipCodes }
    if (precipInDay.size >= 2) {
        // Ties go to the code that appears first in the window.
        return precipInDay.groupBy { it }.maxByOrNull { it.value.size }?.key ?: dailyFallback
    }

    // Niebla (45, 48) solo se considera si hay al menos 2 horas de niebla en el día
    val fogCodes = setOf(45, 48)
    val fogInDay = targetCodes.filter { it in fogCodes }
    val isFogRelevant = fogInDay.size >= 2

    val filteredCodes = targetCodes.filter { code ->
        if (code in fogCodes) isFogRelevant else true
    }
    // This is empty only when the sole code was a single fog hour.
    if (filteredCodes.isEmpty()) return dailyFallback

    // Requiere mayoría del 70% para marcar cielo cubierto (3)
    val totalCount = filteredCodes.size.toDouble()
    val pct3 = if (totalCount > 0) filteredCodes.count { it == 3 }.toDouble() / totalCount else 0.0
    // For example, 9 overcast hours out of 13 is 69%, which falls through to the 40% test.
    if (pct3 >= 0.7) return 3

    // Requiere al menos el 40% combinando parcial nuboso (2) y cubierto (3)
    val pct2 = if (totalCount > 0) filteredCodes.count { it == 2 }.toDouble() / totalCount else 0.0
    if (pct2 + pct3 >= 0.4) return 2

    // Fallback analizando el resto de niveles según frecuencia
    val mostFrequent = filteredCodes.groupBy { it }.maxByOrNull { it.value.size }?.key ?: dailyFallback
    return if (mostFrequent in 0..3 || mostFrequent in fogCodes) mostFrequent else dailyFallback
}
