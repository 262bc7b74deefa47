/*
 * Holds a fixed, in-memory catalogue of Spanish beaches, each with a name, town, region,
 * coordinates and a stableId, alongside three constants describing the data set. Nothing here
 * reads files or the network, and no method transforms the entries; callers read BEACHES directly.
 * Display names repeat, since two entries are "Playa de la Concha", while every stableId is
 * distinct, so the id rather than the name tells entries apart. The constants are literals written
 * next to the list, not computed from it.
 */
package com.example.data

/**
 * Being a Kotlin object, it has one instance per process, and BEACHES is built when that instance
 * is first initialised and then reused. listOf gives a read-only List, so callers cannot add or
 * remove entries through it. Coordinates span latitude 27.7344 (Maspalomas) to 43.5544
 * (Catedrales) and longitude -16.1855 (Teresitas) to 3.937 (Macarella), so the Canarias entries
 * lie far south-west of all the others.
 */
object GeneratedBeachCatalog {
    /**
     * A plain version label for this data; nothing in this file compares or parses it.
     */
    const val VERSION = "1.0.0"
    /**
     * A 64-character hexadecimal string, the length of a SHA-256 digest; this file neither
     * computes it nor checks it against the entries below, so it stays the same whatever the list
     * holds.
     */
    const val SHA256 = "7fe3cd1eaf40cced7f7a33b86d08b1205f380d6d88479380135868ff4bf39d7f"
    /**
     * Equals the 59 entries in BEACHES: Cádiz 13, Huelva 3, Málaga 4, Granada 2, Almería 3, Murcia
     * 2, Alicante 3, Valencia 2, Castellón 2, Tarragona 2, Barcelona 3, Girona 2, Baleares 3,
     * Canarias 4, Galicia 4, Asturias 2, Cantabria 2 and País Vasco 3. It is a literal, so adding
     * or removing an entry needs a matching change here.
     */
    const val BEACH_COUNT = 59

    /**
     * Arguments run name, town, region label, then latitude and longitude in decimal degrees;
     * negative longitudes lie west of Greenwich, and positive ones, such as Calpe's 0.0759, lie
     * east. The region label is a province for most mainland entries but a community for Galicia,
     * Asturias, Cantabria, País Vasco, Baleares and Canarias. stableId is region_town_beach in
     * lowercase without accents, spaces or the "Playa de" prefix, so the San Sebastián "Playa de
     * la Concha" becomes paisvasco_sansebastian_concha, distinct from Oropesa's. Only the six
     * Cádiz entries from Zahara to Carmen pass aliases, such as both Cañuelo and Canuelo.
     */
    val BEACHES = listOf(
        BeachLocation("Playa de Camposoto", "San Fernando", "Cádiz", 36.3982, -6.2231, stableId = "cadiz_sanfernando_camposoto"),
        BeachLocation("Playa de la Casería", "San Fernando", "Cádiz", 36.4861, -6.2081, stableId = "cadiz_sanfernando_caseria"),
        BeachLocation("Playa de la Victoria", "Cádiz", "Cádiz", 36.5055, -6.2737, stableId = "cadiz_cadiz_victoria"),
        BeachLocation("Playa de la Cortadura", "Cádiz", "Cádiz", 36.4827, -6.2575, stableId = "cadiz_cadiz_cortadura"),
        BeachLocation("Playa de la Caleta", "Cádiz", "Cádiz", 36.5312, -6.3072, stableId = "cadiz_cadiz_caleta"),
        BeachLocation("Playa de la Barrosa", "Chiclana", "Cádiz", 36.3501, -6.177, stableId = "cadiz_chiclana_barrosa"),
        BeachLocation("Playa de Valdelagrana", "El Puerto de Santa María", "Cádiz", 36.5824, -6.2163, stableId = "cadiz_elpuertodesantamaria_valdelagrana"),
        BeachLocation("Playa de Zahara de los Atunes", "Barbate", "Cádiz", 36.13731, -5.84776, aliases = listOf("Zahara", "Zahara de los Atunes", "Playa de Zahara", "Playa Zahara", "Atunes"), stableId = "cadiz_barbate_zaharadelosatunes"),
        BeachLocation("Playa de Atlanterra", "Tarifa", "Cádiz", 36.124, -5.8485, aliases = listOf("Atlanterra", "Playa Atlanterra"), stableId = "cadiz_tarifa_atlanterra"),
        BeachLocation("Playa de los Alemanes", "Tarifa", "Cádiz", 36.1045, -5.8145, aliases = listOf("Alemanes", "Los Alemanes", "Playa Alemanes"), stableId = "cadiz_tarifa_alemanes"),
        BeachLocation("Playa del Cañuelo", "Tarifa", "Cádiz", 36.0835, -5.7905, aliases = listOf("Cañuelo", "Canuelo", "Playa del Canuelo", "Playa del Cañuelo"), stableId = "cadiz_tarifa_canuelo"),
        BeachLocation("Playa de Bolonia", "Tarifa", "Cádiz", 36.088, -5.7715, aliases = listOf("Bolonia", "Playa Bolonia"), stableId = "cadiz_tarifa_bolonia"),
        BeachLocation("Playa del Carmen", "Barbate", "Cádiz", 36.1845, -5.9215, aliases = listOf("Barbate", "Playa del Carmen Barbate", "Carmen Barbate"), stableId = "cadiz_barbate_carmen"),
        BeachLocation("Playa de Matalascañas", "Almonte", "Huelva", 36.9898, -6.5397, stableId = "huelva_almonte_matalascanas"),
        BeachLocation("Playa de Punta Umbría", "Punta Umbría", "Huelva", 37.1812, -6.9691, stableId = "huelva_puntaumbria_puntaumbria"),
        BeachLocation("Playa de Islantilla", "Lepe", "Huelva", 37.2023, -7.2289, stableId = "huelva_lepe_islantilla"),
        BeachLocation("Playa de la Malagueta", "Málaga", "Málaga", 36.7176, -4.4072, stableId = "malaga_malaga_malagueta"),
        BeachLocation("Playa de la Misericordia", "Málaga", "Málaga", 36.6961, -4.4447, stableId = "malaga_malaga_misericordia"),
        BeachLocation("Playa de los Álamos", "Torremolinos", "Málaga", 36.6341, -4.4715, stableId = "malaga_torremolinos_alamos"),
        BeachLocation("Playa de Burriana", "Nerja", "Málaga", 36.746, -3.869, stableId = "malaga_nerja_burriana"),
        BeachLocation("Playa de San Cristóbal", "Almuñécar", "Granada", 36.7297, -3.6965, stableId = "granada_almunecar_sancristobal"),
        BeachLocation("Playa de Poniente", "Motril", "Granada", 36.7174, -3.535, stableId = "granada_motril_poniente"),
        BeachLocation("Playa de los Muertos", "Carboneras", "Almería", 36.9535, -1.8988, stableId = "almeria_carboneras_muertos"),
        BeachLocation("Playa del Zapillo", "Almería", "Almería", 36.8273, -2.4497, stableId = "almeria_almeria_zapillo"),
        BeachLocation("Playa de los Genoveses", "Níjar", "Almería", 36.7441, -2.2223, stableId = "almeria_nijar_genoveses"),
        BeachLocation("Playa de las Palmeras", "San Pedro del Pinatar", "Murcia", 37.7877, -0.7712, stableId = "murcia_sanpedrodelpinatar_palmeras"),
        BeachLocation("Playa de Calabardina", "Águilas", "Murcia", 37.4385, -1.5204, stableId = "murcia_aguilas_calabardina"),
        BeachLocation("Playa del Postiguet", "Alicante", "Alicante", 38.3458, -0.477, stableId = "alicante_alicante_postiguet"),
        BeachLocation("Playa de la Fossa", "Calpe", "Alicante", 38.6479, 0.0759, stableId = "alicante_calpe_fossa"),
        BeachLocation("Playa de San Juan", "Alicante", "Alicante", 38.3752, -0.4137, stableId = "alicante_alicante_sanjuan"),
        BeachLocation("Playa de la Malvarrosa", "Valencia", "Valencia", 39.4795, -0.3235, stableId = "valencia_valencia_malvarrosa"),
        BeachLocation("Playa de Gandía", "Gandía", "Valencia", 38.9959, -0.1607, stableId = "valencia_gandia_gandia"),
        BeachLocation("Playa del Gurugú", "Castellón de la Plana", "Castellón", 39.9926, 0.021, stableId = "castellon_castellondelaplana_gurugu"),
        BeachLocation("Playa de la Concha", "Oropesa del Mar", "Castellón", 40.0863, 0.1378, stableId = "castellon_oropesadelmar_concha"),
        BeachLocation("Playa de L'Arrabassada", "Tarragona", "Tarragona", 41.1158, 1.2721, stableId = "tarragona_tarragona_larrabassada"),
        BeachLocation("Playa de San Salvador", "El Vendrell", "Tarragona", 41.1852, 1.5435, stableId = "tarragona_elvendrell_sansalvador"),
        BeachLocation("Playa de la Barceloneta", "Barcelona", "Barcelona", 41.3784, 2.1925, stableId = "barcelona_barcelona_barceloneta"),
        BeachLocation("Playa de Somorrostro", "Barcelona", "Barcelona", 41.3835, 2.197, stableId = "barcelona_barcelona_somorrostro"),
        BeachLocation("Playa de Castelldefels", "Castelldefels", "Barcelona", 41.2662, 1.9965, stableId = "barcelona_castelldefels_castelldefels"),
        BeachLocation("Playa de Lloret", "Lloret de Mar", "Girona", 41.6974, 2.8491, stableId = "girona_lloretdemar_lloret"),
        BeachLocation("Playa de Port Bo", "Calella de Palafrugell", "Girona", 41.8885, 3.1843, stableId = "girona_calelladepalafrugell_portbo"),
        BeachLocation("Playa de Palma", "Palma de Mallorca", "Baleares", 39.5298, 2.7303, stableId = "baleares_palmademallorca_palma"),
        BeachLocation("Cala Macarella", "Ciutadella de Menorca", "Baleares", 39.9379, 3.937, stableId = "baleares_ciutadellademenorca_calamacarella"),
        BeachLocation("Playa d'en Bossa", "Ibiza", "Baleares", 38.8872, 1.4056, stableId = "baleares_ibiza_denbossa"),
        BeachLocation("Playa de las Canteras", "Las Palmas de Gran Canaria", "Canarias", 28.1365, -15.4419, stableId = "canarias_laspalmasdegrancanaria_canteras"),
        BeachLocation("Playa de las Teresitas", "Santa Cruz de Tenerife", "Canarias", 28.5135, -16.1855, stableId = "canarias_santacruzdetenerife_teresitas"),
        BeachLocation("Playa de Maspalomas", "San Bartolomé de Tirajana", "Canarias", 27.7344, -15.5861, stableId = "canarias_sanbartolomedetirajana_maspalomas"),
        BeachLocation("Playa de Sotavento", "Pájara", "Canarias", 28.1311, -14.2811, stableId = "canarias_pajara_sotavento"),
        BeachLocation("Playa de Samil", "Vigo", "Galicia", 42.2132, -8.7774, stableId = "galicia_vigo_samil"),
        BeachLocation("Playa de las Catedrales", "Ribadeo", "Galicia", 43.5544, -7.1587, stableId = "galicia_ribadeo_catedrales"),
        BeachLocation("Playa de Riazor", "A Coruña", "Galicia", 43.3689, -8.4116, stableId = "galicia_acoruna_riazor"),
        BeachLocation("Playa de Rodas", "Islas Cíes", "Galicia", 42.2227, -8.9022, stableId = "galicia_islascies_rodas"),
        BeachLocation("Playa de San Lorenzo", "Gijón", "Asturias", 43.5413, -5.6515, stableId = "asturias_gijon_sanlorenzo"),
        BeachLocation("Playa de Torimbia", "Llanes", "Asturias", 43.4419, -4.8465, stableId = "asturias_llanes_torimbia"),
        BeachLocation("Playa de los Locos", "Suances", "Cantabria", 43.4352, -4.0494, stableId = "cantabria_suances_locos"),
        BeachLocation("Playa de El Sardinero", "Santander", "Cantabria", 43.4764, -3.7845, stableId = "cantabria_santander_elsardinero"),
        BeachLocation("Playa de la Concha", "San Sebastián", "País Vasco", 43.3168, -1.9868, stableId = "paisvasco_sansebastian_concha"),
        BeachLocation("Playa de Zurriola", "San Sebastián", "País Vasco", 43.3263, -1.9754, stableId = "paisvasco_sansebastian_zurriola"),
        BeachLocation("Playa de Sopelana", "Sopela", "País Vasco", 43.3892, -2.9961, stableId = "paisvasco_sopela_sopelana")
    )
}
