/*
 * Holds a fixed catalog of Spanish beaches with coordinates and offers lookups over it by distance
 * and by text. A private haversine helper feeds both the nearest-beach ranking and the marine
 * reference resolution, and the marine lookup draws on GeneratedBeachCatalog.BEACHES instead of
 * ALL_BEACHES. The text lookups pass the query and every candidate field through normalizeText and
 * keep entries whose normalized fields contain the query. They then use a stable sort that ranks
 * exact matches before prefix matches before the rest. searchMunicipalities also builds synthetic
 * BeachLocation entries for towns and provinces, taking coordinates from the first catalog beach
 * that belongs to them.
 */
package com.example.data

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds only vals, so the functions need no call order and give the same output for the same
 * input.
 */
object SpanishBeachCatalog {

    /**
     * Order matters here: stable sorts keep catalog order among equally ranked results, and
     * searchMunicipalities takes the first entry of a municipality or province for its
     * coordinates. Two entries normalize to the same name "concha" (Oropesa del Mar and San
     * Sebastián), so a name search can return both. Entries without an aliases argument rely on
     * the constructor default.
     */
    val ALL_BEACHES = listOf(
        // CÁDIZ (Costa de la Luz - Atlántico)
        BeachLocation("Playa de Camposoto", "San Fernando", "Cádiz", 36.3982, -6.2231),
        BeachLocation("Playa de la Casería", "San Fernando", "Cádiz", 36.4861, -6.2081),
        BeachLocation("Playa de la Victoria", "Cádiz", "Cádiz", 36.5055, -6.2737),
        BeachLocation("Playa de la Cortadura", "Cádiz", "Cádiz", 36.4827, -6.2575),
        BeachLocation("Playa de la Caleta", "Cádiz", "Cádiz", 36.5312, -6.3072),
        BeachLocation("Playa de la Barrosa", "Chiclana", "Cádiz", 36.3501, -6.1770),
        BeachLocation("Playa de Valdelagrana", "El Puerto de Santa María", "Cádiz", 36.5824, -6.2163),
        BeachLocation(
            "Playa de Zahara de los Atunes", 
            "Barbate", 
            "Cádiz", 
            36.13731, 
            -5.84776,
            aliases = listOf("Zahara", "Zahara de los Atunes", "Playa de Zahara", "Playa Zahara", "Atunes")
        ),
        
        // TARIFA / BARBATE / HUELVA
        BeachLocation(
            "Playa de Atlanterra", 
            "Tarifa", 
            "Cádiz", 
            36.1240, 
            -5.8485,
            aliases = listOf("Atlanterra", "Playa Atlanterra")
        ),
        BeachLocation(
            "Playa de los Alemanes", 
            "Tarifa", 
            "Cádiz", 
            36.1045, 
            -5.8145,
            aliases = listOf("Alemanes", "Los Alemanes", "Playa Alemanes")
        ),
        BeachLocation(
            "Playa del Cañuelo", 
            "Tarifa", 
            "Cádiz", 
            36.0835, 
            -5.7905,
            aliases = listOf("Cañuelo", "Canuelo", "Playa del Canuelo", "Playa del Cañuelo")
        ),
        BeachLocation(
            "Playa de Bolonia", 
            "Tarifa", 
            "Cádiz", 
            36.0880, 
            -5.7715,
            aliases = listOf("Bolonia", "Playa Bolonia")
        ),
        BeachLocation(
            "Playa del Carmen", 
            "Barbate", 
            "Cádiz", 
            36.1845, 
            -5.9215,
            aliases = listOf("Barbate", "Playa del Carmen Barbate", "Carmen Barbate")
        ),
        BeachLocation("Playa de Matalascañas", "Almonte", "Huelva", 36.9898, -6.5397),
        BeachLocation("Playa de Punta Umbría", "Punta Umbría", "Huelva", 37.1812, -6.9691),
        BeachLocation("Playa de Islantilla", "Lepe", "Huelva", 37.2023, -7.2289),

        // MÁLAGA / GRANADA / ALMERÍA (Mediterráneo Sur)
        BeachLocation("Playa de la Malagueta", "Málaga", "Málaga", 36.7176, -4.4072),
        BeachLocation("Playa de la Misericordia", "Málaga", "Málaga", 36.6961, -4.4447),
        BeachLocation("Playa de los Álamos", "Torremolinos", "Málaga", 36.6341, -4.4715),
        BeachLocation("Playa de Burriana", "Nerja", "Málaga", 36.7460, -3.8690),
        BeachLocation("Playa de San Cristóbal", "Almuñécar", "Granada", 36.7297, -3.6965),
        BeachLocation("Playa de Poniente", "Motril", "Granada", 36.7174, -3.5350),
        BeachLocation("Playa de los Muertos", "Carboneras", "Almería", 36.9535, -1.8988),
        BeachLocation("Playa del Zapillo", "Almería", "Almería", 36.8273, -2.4497),
        BeachLocation("Playa de los Genoveses", "Níjar", "Almería", 36.7441, -2.2223),

        // MURCIA / ALICANTE / VALENCIA
        BeachLocation("Playa de las Palmeras", "San Pedro del Pinatar", "Murcia", 37.7877, -0.7712),
        BeachLocation("Playa de Calabardina", "Águilas", "Murcia", 37.4385, -1.5204),
        BeachLocation("Playa del Postiguet", "Alicante", "Alicante", 38.3458, -0.4770),
        BeachLocation("Playa de la Fossa", "Calpe", "Alicante", 38.6479, 0.0759),
        BeachLocation("Playa de San Juan", "Alicante", "Alicante", 38.3752, -0.4137),
        BeachLocation("Playa de la Malvarrosa", "Valencia", "Valencia", 39.4795, -0.3235),
        BeachLocation("Playa de Gandía", "Gandía", "Valencia", 38.9959, -0.1607),

        // CASTELLÓN / TARRAGONA / CATALUÑA
        BeachLocation("Playa del Gurugú", "Castellón de la Plana", "Castellón", 39.9926, 0.0210),
        BeachLocation("Playa de la Concha", "Oropesa del Mar", "Castellón", 40.0863, 0.1378),
        BeachLocation("Playa de L'Arrabassada", "Tarragona", "Tarragona", 41.1158, 1.2721),
        BeachLocation("Playa de San Salvador", "El Vendrell", "Tarragona", 41.1852, 1.5435),
        BeachLocation("Playa de la Barceloneta", "Barcelona", "Barcelona", 41.3784, 2.1925),
        BeachLocation("Playa de Somorrostro", "Barcelona", "Barcelona", 41.3835, 2.1970),
        BeachLocation("Playa de Castelldefels", "Castelldefels", "Barcelona", 41.2662, 1.9965),
        BeachLocation("Playa de Lloret", "Lloret de Mar", "Girona", 41.6974, 2.8491),
        BeachLocation("Playa de Port Bo", "Calella de Palafrugell", "Girona", 41.8885, 3.1843),

        // ISLAS BALEARES
        BeachLocation("Playa de Palma", "Palma de Mallorca", "Baleares", 39.5298, 2.7303),
        BeachLocation("Cala Macarella", "Ciutadella de Menorca", "Baleares", 39.9379, 3.9370),
        BeachLocation("Playa d'en Bossa", "Ibiza", "Baleares", 38.8872, 1.4056),

        // ISLAS CANARIAS
        BeachLocation("Playa de las Canteras", "Las Palmas de Gran Canaria", "Canarias", 28.1365, -15.4419),
        BeachLocation("Playa de las Teresitas", "Santa Cruz de Tenerife", "Canarias", 28.5135, -16.1855),
        BeachLocation("Playa de Maspalomas", "San Bartolomé de Tirajana", "Canarias", 27.7344, -15.5861),
        BeachLocation("Playa de Sotavento", "Pájara", "Canarias", 28.1311, -14.2811),

        // GALICIA / ASTURIAS / CANTABRIA / PAÍS VASCO
        BeachLocation("Playa de Samil", "Vigo", "Galicia", 42.2132, -8.7774),
        BeachLocation("Playa de las Catedrales", "Ribadeo", "Galicia", 43.5544, -7.1587),
        BeachLocation("Playa de Riazor", "A Coruña", "Galicia", 43.3689, -8.4116),
        BeachLocation("Playa de Rodas", "Islas Cíes", "Galicia", 42.2227, -8.9022),
        BeachLocation("Playa de San Lorenzo", "Gijón", "Asturias", 43.5413, -5.6515),
        BeachLocation("Playa de Torimbia", "Llanes", "Asturias", 43.4419, -4.8465),
        BeachLocation("Playa de los Locos", "Suances", "Cantabria", 43.4352, -4.0494),
        BeachLocation("Playa de El Sardinero", "Santander", "Cantabria", 43.4764, -3.7845),
        BeachLocation("Playa de la Concha", "San Sebastián", "País Vasco", 43.3168, -1.9868),
        BeachLocation("Playa de Zurriola", "San Sebastián", "País Vasco", 43.3263, -1.9754),
        BeachLocation("Playa de Sopelana", "Sopela", "País Vasco", 43.3892, -2.9961)
    )

    /** Distancia en kilómetros entre dos puntos usando Haversine */
    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // The result is the central angle c times this radius, so one degree of latitude along a
        // meridian comes out near 6371 × π/180 ≈ 111.2 km.
        val r = 6371.0 // Radio de la Tierra en km
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        // a is the square of half the chord between the two points on a unit sphere: 0 for
        // identical points and 1 for antipodal ones.
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        // atan2 of sqrt(a) and sqrt(1 - a) gives the central angle in radians, from 0 to π.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    /** Encontrar las playas más cercanas a una ubicación (Por defecto top 3) */
    fun findNearestBeaches(latitude: Double, longitude: Double, limit: Int = 3): List<BeachDistanceResult> {
        // Computes a distance for every catalog entry, sorts ascending and keeps the first limit
        // entries; because sortedBy is stable, ties keep catalog order. A limit above the catalog
        // size returns every entry, zero returns an empty list, and a negative limit makes take
        // throw IllegalArgumentException.
        return ALL_BEACHES
            .map { beach ->
                BeachDistanceResult(
                    beach = beach,
                    distanceKm = distanceKm(latitude, longitude, beach.latitude, beach.longitude)
                )
            }
            .sortedBy { it.distanceKm }
            .take(limit)
    }

    /**
     * Beach whose sea stands for a destination in the marine forecast: the catalog beach of the
     * destination's own name, else the nearest one. Null when that beach lies farther than
     * [MARINE_REFERENCE_MAX_KM] (inland destinations).
     */
    internal fun resolveMarineReference(
        latitude: Double,
        longitude: Double,
        name: String,
        isDirectSelection: Boolean
    ): MarineBeachReference? {
        // Names must be equal after normalization, so a destination "Playa de Bolonia" and a
        // catalog name "Bolonia" both become "bolonia" and match; the first such entry wins.
        val byName = GeneratedBeachCatalog.BEACHES.firstOrNull { normalizeText(it.name) == normalizeText(name) }
        // The nearest entry by haversine distance is used only when no name matches; an empty
        // catalog leaves both null and the function returns null.
        val beach = byName ?: GeneratedBeachCatalog.BEACHES.minByOrNull {
            distanceKm(latitude, longitude, it.latitude, it.longitude)
        } ?: return null
        // Recomputed for a name match too, so a same-named beach beyond the limit yields null
        // instead of falling back to the nearest beach.
        val distance = distanceKm(latitude, longitude, beach.latitude, beach.longitude)
        if (distance > MARINE_REFERENCE_MAX_KM) return null
        // A beach without stableId also yields null, through the elvis return inside the argument
        // list, even when it lies within range.
        return MarineBeachReference(
            id = beach.stableId ?: return null,
            name = beach.name,
            latitude = beach.latitude,
            longitude = beach.longitude,
            distanceKm = distance,
            isDirectSelection = isDirectSelection
        )
    }

    /**
     * The limit is inclusive: a beach exactly 15.0 km away is kept because only strictly greater
     * distances are rejected.
     */
    private const val MARINE_REFERENCE_MAX_KM = 15.0

    // Normaliza texto para búsquedas insensibles a tildes, mayúsculas y prefijos comunes
    fun normalizeText(text: String): String {
        // The steps run in order: lowercasing first, so the accent classes need only lowercase
        // letters, then accent folding, prefix stripping and punctuation collapse. For example,
        // "Playa de la Concha" becomes "playa de la concha" and then "concha". "Playa d'en Bossa"
        // loses only "playa " because "d'en" is not a listed article, which leaves "d'en bossa".
        return text
            .lowercase()
            .replace("[áàäâ]".toRegex(), "a")
            .replace("[éèëê]".toRegex(), "e")
            .replace("[íìïî]".toRegex(), "i")
            .replace("[óòöô]".toRegex(), "o")
            .replace("[úùüû]".toRegex(), "u")
            .replace("[ñ]".toRegex(), "n")
            .replace("[ç]".toRegex(), "c")
            .replace("^playa\\s+(de\\s+la\\s+|de\\s+los\\s+|de\\s+las\\s+|de\\s+|del\\s+|la\\s+|los\\s+|las\\s+)?".toRegex(), "")
            .replace("^playa\\s*".toRegex(), "")
            .replace("[\\s,.-]+".toRegex(), " ")
            .trim()
    }

    // Busca playas que coincidan con la consulta por nombre, municipio, provincia o alias (Top 5 priorizados)
    fun searchBeaches(query: String, limit: Int = 5): List<BeachLocation> {
        val normalizedQuery = normalizeText(query)
        // A query made only of spaces, punctuation or the word "playa" normalizes to blank and
        // returns no results.
        if (normalizedQuery.isBlank()) return emptyList()

        // Matching is by substring on each normalized field. A null municipality or province
        // counts as an empty string, which never contains the non-blank query.
        val results = ALL_BEACHES.filter { beach ->
            val beachName = normalizeText(beach.name)
            val municipality = beach.municipality?.let { normalizeText(it) } ?: ""
            val province = beach.province?.let { normalizeText(it) } ?: ""
            val matchesAlias = beach.aliases.any { normalizeText(it).contains(normalizedQuery) }

            beachName.contains(normalizedQuery) ||
            municipality.contains(normalizedQuery) ||
            province.contains(normalizedQuery) ||
            matchesAlias
        }.sortedWith(compareBy { beach ->
            // Priorizamos: 
            // 1. Coincidencia exacta en el nombre principal o en un alias
            // 2. Nombre principal o alias que comienza por la búsqueda
            // 3. Coincide en otros campos
            val normalizedName = normalizeText(beach.name)
            // Rank is 0 for an exact name or alias, 1 for a name or alias prefix and 2 otherwise,
            // so a match through municipality or province alone always ranks 2. For the query
            // "barbate", Playa del Carmen has the alias "Barbate" and ranks 0, while Playa de
            // Zahara de los Atunes matches only by municipality and ranks 2, so Carmen comes
            // first.
            val matchesAliasExact = beach.aliases.any { normalizeText(it) == normalizedQuery }
            val matchesAliasStart = beach.aliases.any { normalizeText(it).startsWith(normalizedQuery) }

            when {
                normalizedName == normalizedQuery || matchesAliasExact -> 0
                normalizedName.startsWith(normalizedQuery) || matchesAliasStart -> 1
                else -> 2
            }
        })

        // The limit applies after ranking, so lower-ranked matches are dropped first; within a
        // rank, catalog order holds.
        return results.take(limit)
    }

    // Busca municipios, localidades conocidas y provincias que coincidan con la consulta de búsqueda
    fun searchMunicipalities(query: String, limit: Int = 5): List<BeachLocation> {
        val normalizedQuery = normalizeText(query)
        if (normalizedQuery.isBlank()) return emptyList()

        // Filled from three sources in order: the fixed localities, then municipalities taken from
        // the catalog, then provinces. Later sources skip any name already present.
        val results = mutableListOf<BeachLocation>()

        // 0. Lista explícita de municipios y localidades costeras comunes (Sin playa asociada)
        val commonLocalities = listOf(
            BeachLocation("Zahara de los Atunes", "Barbate", "Cádiz", 36.1369, -5.8459, listOf("Zahara", "Zahara de los Atunes", "Zahara Atunes")),
            BeachLocation("Cádiz", "Cádiz", "Cádiz", 36.5297, -6.2920, listOf("Cadiz", "Cadiz Capital")),
            BeachLocation("Málaga", "Málaga", "Málaga", 36.7201, -4.4203, listOf("Malaga")),
            BeachLocation("Barcelona", "Barcelona", "Barcelona", 41.3851, 2.1734, listOf("Barcelona Capital")),
            BeachLocation("Valencia", "Valencia", "Valencia", 39.4699, -0.3763),
            BeachLocation("Alicante", "Alicante", "Alicante", 38.3452, -0.4810),
            BeachLocation("Gijón", "Gijón", "Asturias", 43.5357, -5.6615, listOf("Gijon")),
            BeachLocation("Santander", "Santander", "Cantabria", 43.4623, -3.8099),
            BeachLocation("San Sebastián", "San Sebastián", "País Vasco", 43.3183, -1.9812, listOf("San Sebastian", "Donostia")),
            BeachLocation("A Coruña", "A Coruña", "Galicia", 43.3623, -8.4115, listOf("Coruña", "La Coruña")),
            BeachLocation("Vigo", "Vigo", "Galicia", 42.2406, -8.7207)
        )

        // Both fields must be non-blank, and distinct leaves one pair per municipality and
        // province. For example, the five San Fernando and Cádiz beaches give just two pairs.
        val distinctMunicipalities = ALL_BEACHES.mapNotNull { 
            if (!it.municipality.isNullOrBlank() && !it.province.isNullOrBlank()) it.municipality to it.province else null 
        }.distinct()

        // 1. Coincidencia con localidades conocidas explícitas (ej: Zahara de los Atunes)
        commonLocalities.forEach { loc ->
            val normLocName = normalizeText(loc.name)
            val normLocMuni = loc.municipality?.let { normalizeText(it) } ?: ""
            val normLocProv = loc.province?.let { normalizeText(it) } ?: ""
            val matchesAlias = loc.aliases.any { normalizeText(it).contains(normalizedQuery) }

            // The same contains test as searchBeaches, including the province, so "cadiz" also
            // pulls in Zahara de los Atunes through its province.
            if (normLocName.contains(normalizedQuery) ||
                normLocMuni.contains(normalizedQuery) ||
                normLocProv.contains(normalizedQuery) ||
                matchesAlias) {
                // The duplicate check compares raw names ignoring case, not normalized ones, so it
                // only catches names spelled with the same accents.
                if (results.none { it.name.equals(loc.name, ignoreCase = true) }) {
                    results.add(loc)
                }
            }
        }

        // 2. Coincidencia con nombres de municipios que contienen la búsqueda
        distinctMunicipalities.forEach { (municipality, province) ->
            val normMuni = normalizeText(municipality)
            // Only municipality names are tested here; province-only matches are added by the
            // province pass below.
            if (normMuni.contains(normalizedQuery)) {
                // Skips a municipality already added as a locality. For example, the query
                // "valencia" adds the Valencia locality, skips the Valencia municipality here and
                // later skips the Valencia province.
                if (results.none { it.name.equals(municipality, ignoreCase = true) }) {
                    // Coordinates come from the first catalog beach of that municipality, so
                    // "Tarifa" takes the coordinates of Playa de Atlanterra, 36.1240 and -5.8485.
                    // The fallback pair equals the Cádiz locality's coordinates.
                    val firstBeach = ALL_BEACHES.firstOrNull { it.municipality == municipality }
                    results.add(
                        BeachLocation(
                            name = municipality,
                            municipality = municipality,
                            province = province,
                            latitude = firstBeach?.latitude ?: 36.5297, // Fallback coordinates if no beach in municipality
                            longitude = firstBeach?.longitude ?: -6.2920
                        )
                    )
                }
            }
        }

        // 3. Coincidencia con nombres de provincias que contienen la búsqueda
        val distinctProvinces = ALL_BEACHES.mapNotNull { it.province }.distinct()
        // Provinces only need to be non-null here. Province entries carry a null municipality and
        // the coordinates of the province's first catalog beach, so "Huelva" gets those of Playa
        // de Matalascañas.
        distinctProvinces.forEach { province ->
            val normProv = normalizeText(province)
            if (normProv.contains(normalizedQuery)) {
                if (results.none { it.name.equals(province, ignoreCase = true) }) {
                    val firstBeach = ALL_BEACHES.firstOrNull { it.province == province }
                    results.add(
                        BeachLocation(
                            name = province,
                            municipality = null,
                            province = province,
                            latitude = firstBeach?.latitude ?: 36.5297,
                            longitude = firstBeach?.longitude ?: -6.2920
                        )
                    )
                }
            }
        }

        // Ranks as in searchBeaches, but synthetic municipality and province entries have no
        // aliases argument and rank by name alone; stable sorting keeps source order within a
        // rank. For "cadiz", the Zahara and Cádiz localities are added, the Cádiz municipality and
        // province are skipped as duplicates, and Cádiz ranks 0 against Zahara's 2.
        return results.sortedWith(compareBy { loc ->
            val normLocName = normalizeText(loc.name)
            val matchesAliasExact = loc.aliases.any { normalizeText(it) == normalizedQuery }
            val matchesAliasStart = loc.aliases.any { normalizeText(it).startsWith(normalizedQuery) }

            when {
                normLocName == normalizedQuery || matchesAliasExact -> 0
                normLocName.startsWith(normalizedQuery) || matchesAliasStart -> 1
                else -> 2
            }
        }).take(limit)
    }
}
