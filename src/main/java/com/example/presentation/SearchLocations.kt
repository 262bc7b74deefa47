package com.example.presentation

import com.example.data.SpanishBeachCatalog
import com.example.data.model.CoastalSpot
import com.example.data.model.SpotType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits 300 ms, merges local municipalities, local beaches and Spanish geocoding results, drops
 * near-duplicates and publishes them sorted by calculateScore. Errors go to _searchError, and
 * _searchLoading is always cleared at the end.
 */
suspend fun CoastalViewModel.searchLocations(query: String) {
    try {
        delay(300)
        
        val localMuniResults = SpanishBeachCatalog.searchMunicipalities(query).map {
            CoastalSpot(it.name, it.province ?: "España", it.latitude, it.longitude, SpotType.LOCALITY)
        }
        val localBeachResults = SpanishBeachCatalog.searchBeaches(query).map {
            CoastalSpot(it.name, "${it.municipality ?: ""}, ${it.province ?: ""}", it.latitude, it.longitude, SpotType.BEACH)
        }
        
        val apiResponse = withContext(Dispatchers.IO) {
            fetchGeocodingResponse(query)
        }
        // With no API results, only the local catalog matches remain.
        val results = apiResponse.results ?: emptyList()
        val spainResults = results.filter {
            // First, check if country code is explicitly ES
            if (it.country_code?.equals("ES", ignoreCase = true) == true) return@filter true
            // Fallback: check if country is Spain
            if (it.country?.contains("España", ignoreCase = true) == true) return@filter true
            if (it.country?.contains("Spain", ignoreCase = true) == true) return@filter true
            // Second fallback: check if coordinates are within Spain's territory boundaries
            val isWithinSpainCoords = isInSpain(it.latitude, it.longitude)
            // Reached only when neither the country code nor the country name identifies Spain.
            isWithinSpainCoords
        }
        
        val apiSpots = spainResults.map {
            val nameString = it.name
            // If admin2 (province) is null, but admin1 (autonomous region) is not, use admin1
            val provinceStr = listOfNotNull(it.admin2, it.admin1, "España").distinct().joinToString(", ")
            
            // Assign types. If the name contains "playa", classify as BEACH.
            var type = SpotType.LOCALITY
            if (nameString.contains("playa", ignoreCase = true)) {
                type = SpotType.BEACH
            }
            
            // Results named Torregorda are replaced by Playa de Camposoto as a beach
            var finalName = nameString
            if (nameString.contains("Torregorda", ignoreCase = true)) {
                finalName = "Playa de Camposoto"
                CoastalSpot(finalName, "San Fernando, Cádiz", 36.3982, -6.2231, SpotType.BEACH, it.elevation)
            } else {
                CoastalSpot(finalName, provinceStr, it.latitude, it.longitude, type, it.elevation)
            }
        }
        
        val combinedResults = mutableListOf<CoastalSpot>()
        
        // Helper to check duplicates
        fun isDuplicate(existing: CoastalSpot, spot: CoastalSpot): Boolean {
            // A PREDEFINED spot counts as a BEACH if its name contains "playa" and as a LOCALITY
            // otherwise, checked in both directions.
            val typeMatch = existing.type == spot.type || 
                            (existing.type == SpotType.PREDEFINED && spot.type == SpotType.BEACH && existing.name.contains("playa", ignoreCase=true)) ||
                            (existing.type == SpotType.PREDEFINED && spot.type == SpotType.LOCALITY && !existing.name.contains("playa", ignoreCase=true)) ||
                            (spot.type == SpotType.PREDEFINED && existing.type == SpotType.BEACH && spot.name.contains("playa", ignoreCase=true)) ||
                            (spot.type == SpotType.PREDEFINED && existing.type == SpotType.LOCALITY && !spot.name.contains("playa", ignoreCase=true))
                            
            if (!typeMatch) return false
            // 0.008 degrees of latitude is about 0.9 km.
            val latDiff = Math.abs(existing.latitude - spot.latitude)
            val lonDiff = Math.abs(existing.longitude - spot.longitude)
            
            // Example: "Playa de la Victoria" becomes "lavictoria". Accents are folded before
            // "playa de " is removed, so an accented "Playa" still matches. All spaces and
            // punctuation are dropped.
            val cleanExist = existing.name.lowercase()
                .replace(Regex("[áàäâ]"), "a")
                .replace(Regex("[éèëê]"), "e")
                .replace(Regex("[íìïî]"), "i")
                .replace(Regex("[óòöô]"), "o")
                .replace(Regex("[úùüû]"), "u")
                .replace(Regex("[ñ]"), "n")
                .replace("playa de ", "")
                .replace("playa ", "")
                .replace(Regex("[^a-z0-9]"), "")
            val cleanSpot = spot.name.lowercase()
                .replace(Regex("[áàäâ]"), "a")
                .replace(Regex("[éèëê]"), "e")
                .replace(Regex("[íìïî]"), "i")
                .replace(Regex("[óòöô]"), "o")
                .replace(Regex("[úùüû]"), "u")
                .replace(Regex("[ñ]"), "n")
                .replace("playa de ", "")
                .replace("playa ", "")
                .replace(Regex("[^a-z0-9]"), "")
                
            // Containment works both ways, so "victoria" matches "lavictoria" if the coordinates
            // are also close.
            val nameMatch = cleanExist == cleanSpot || cleanExist.contains(cleanSpot) || cleanSpot.contains(cleanExist)
            
            // Both coordinates must lie within 0.008 degrees of each other.
            return latDiff < 0.008 && lonDiff < 0.008 && nameMatch
        }
        
        // Add muni results first
        for (spot in localMuniResults) {
            // Order matters: earlier entries win, so a local municipality hides a matching local
            // beach or API spot. Duplicates within the same source are dropped too.
            if (combinedResults.none { isDuplicate(it, spot) }) {
                combinedResults.add(spot)
            }
        }
        // Then local beach results
        for (spot in localBeachResults) {
            if (combinedResults.none { isDuplicate(it, spot) }) {
                combinedResults.add(spot)
            }
        }
        // Finally, API results for anything else
        for (spot in apiSpots) {
            if (combinedResults.none { isDuplicate(it, spot) }) {
                combinedResults.add(spot)
            }
        }
        
        // Sort combined results by match score, lowest first
        val sortedResults = combinedResults.sortedBy { calculateScore(it, query) }
        
        // sortedBy is stable, so spots with equal scores keep the merge order: municipalities,
        // then beaches, then API results.
        _searchResults.value = sortedResults
        
    } catch (e: Exception) {
        // A cancelled search, even one cancelled during the initial delay, sets no error message.
        if (e !is CancellationException) {
            e.printStackTrace()
            _searchError.value = "Fallo al buscar: ${e.localizedMessage}"
        }
    } finally {
        // Runs on success, on error and on cancellation.
        _searchLoading.value = false
    }
}

// Helper to determine sorting rank: lower is better
private fun calculateScore(spot: CoastalSpot, query: String): Int {
    // Normalizamos: "Playa de Cal Sordo" -> "cal sordo", "San Fernando" -> "san fernando"
    fun normalize(str: String): String {
        // Unlike isDuplicate, this keeps single spaces so the result can be split into words. It
        // also folds ç.
        return str.lowercase()
            .replace(Regex("[áàäâ]"), "a")
            .replace(Regex("[éèëê]"), "e")
            .replace(Regex("[íìïî]"), "i")
            .replace(Regex("[óòöô]"), "o")
            .replace(Regex("[úùüû]"), "u")
            .replace(Regex("[ñ]"), "n")
            .replace(Regex("[ç]"), "c")
            .replace("playa de ", "")
            .replace("playa ", "")
            .replace(Regex("[^a-z0-9 ]"), "") // Quitar tildes raritas o guiones, mantener espacios
            .replace(Regex("\\s+"), " ")      // 'cala  chica' -> 'cala chica'
            .trim()
    }
    
    val qNorm = normalize(query)
    // distinct lets repeated words collapse. For example, "Cala Cala" gives ["cala"], which counts
    // as exact against a spot named "Cala".
    val qWords = qNorm.split(" ").filter { it.isNotBlank() }.distinct()
    
    val sNorm = normalize(spot.name)
    val sWords = sNorm.split(" ").filter { it.isNotBlank() }.distinct()
    
    // Criterio 1: ambos tienen una única palabra distinta y es la misma
    val matchesRepetition = qWords.size == 1 && sWords.size == 1 && qWords.first() == sWords.first()
    
    // Exacto: el nombre normalizado es EXACTAMENTE igual que la búsqueda normalizada
    // O ambos se reducen a la misma palabra única
    val isExact = sNorm == qNorm || matchesRepetition
    
    // This checks the raw query because normalize removes "playa de " and "playa ".
    val originalQueryHasPlaya = query.contains("playa", ignoreCase = true)
    
    // The first matching branch wins. Within each tier (exact, prefix, contains), the type that
    // fits the query's "playa" intent ranks first. Anything else scores 20.
    return when {
        // 1. Match exacto a LOCALIDAD cuando la búsqueda NO contiene "playa"
        isExact && spot.type == SpotType.LOCALITY && !originalQueryHasPlaya -> 0
        // 2. Match exacto a PLAYA cuando la búsqueda contiene "playa"
        isExact && spot.type == SpotType.BEACH && originalQueryHasPlaya -> 1
        // 3. Match exacto a PLAYA cuando la búsqueda NO contiene "playa"
        isExact && spot.type == SpotType.BEACH && !originalQueryHasPlaya -> 2
        // 4. Match exacto a LOCALIDAD cuando la búsqueda SÍ contiene "playa"
        isExact && spot.type == SpotType.LOCALITY && originalQueryHasPlaya -> 3
        
        // 5. Empieza por... y es PLAYA (cuando contiene "playa")
        sNorm.startsWith(qNorm) && spot.type == SpotType.BEACH && originalQueryHasPlaya -> 4
        // 6. Empieza por... y es LOCALIDAD (cuando NO contiene "playa")
        sNorm.startsWith(qNorm) && spot.type == SpotType.LOCALITY && !originalQueryHasPlaya -> 5
        // 7. Empieza por... y es PLAYA (cuando NO contiene "playa")
        sNorm.startsWith(qNorm) && spot.type == SpotType.BEACH && !originalQueryHasPlaya -> 6
        // 8. Empieza por... y es LOCALIDAD (cuando SÍ contiene "playa")
        sNorm.startsWith(qNorm) && spot.type == SpotType.LOCALITY && originalQueryHasPlaya -> 7
        
        // 9. Contiene... y es PLAYA (cuando contiene "playa")
        sNorm.contains(qNorm) && spot.type == SpotType.BEACH && originalQueryHasPlaya -> 8
        // 10. Contiene... y es LOCALIDAD (cuando NO contiene "playa")
        sNorm.contains(qNorm) && spot.type == SpotType.LOCALITY && !originalQueryHasPlaya -> 9
        // 11. Contiene... y es PLAYA (cuando NO contiene "playa")
        sNorm.contains(qNorm) && spot.type == SpotType.BEACH && !originalQueryHasPlaya -> 10
        // 12. Contiene... y es LOCALIDAD (cuando SÍ contiene "playa")
        sNorm.contains(qNorm) && spot.type == SpotType.LOCALITY && originalQueryHasPlaya -> 11
        
        else -> 20
    }
}
