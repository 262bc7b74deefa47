/*
 * Holds a fixed, in-memory table of 70 ports, each with a numeric id, a display name, a short key
 * and coordinates. Version and checksum constants that describe the table sit beside it. Every row
 * is written through a private factory function that reuses the model class's name, so entries
 * read with English parameter names while the factory maps them onto the model's own fields. The
 * list is built once, when the object is first initialised. The const values are compile-time
 * constants that callers can read without triggering that initialisation.
 */
package com.example.data

import com.example.data.model.IhmPort

/**
 * Catálogo generado de puertos IHM.
 */
internal object GeneratedIhmPortCatalog {
    /**
     * Version label of the table as a whole. As a const it is inlined into every call site at
     * compile time, so reading it does not build PORTS. Nothing in this object compares anything
     * against it.
     */
    const val VERSION = "1.0.0"
    /**
     * Kept apart from VERSION so the two labels can differ, although both hold the same value
     * here. This object only declares it and never reads it.
     */
    const val NORMALIZER_VERSION = "1.0.0"
    /**
     * Sixty-four hexadecimal characters, the length of a SHA-256 digest written in hex. This
     * object neither computes nor checks it; it only exposes the value as a compile-time constant
     * next to the version labels.
     */
    const val SHA256 = "7973f265609eb2c9639095d3320ca28b8109df894c3d67f3611d0b1b93212959"

    /**
     * Read-only list in ascending id order from 1 to 72, with ids 68 and 69 absent, so past index
     * 66 a position is not the id minus one: id 70 sits at index 67. Coordinates stay as the
     * decimal-degree strings given, with north latitudes positive and west longitudes negative,
     * for example Pasajes at "-1.925" and Lisboa at "-9.1233333333333". Nothing here parses them
     * into numbers. Each call goes through the private factory below, which lives in this object's
     * own scope and declares exactly these parameter names.
     */
    val PORTS: List<IhmPort> = listOf(
        IhmPort(id = 1, name = "Pasajes", slug = "pasajes", latitude = "43.336666666667", longitude = "-1.925"),
        IhmPort(id = 2, name = "Bilbao", slug = "bilbao", latitude = "43.3685", longitude = "-3.069"),
        IhmPort(id = 3, name = "Santander", slug = "santander", latitude = "43.461666666667", longitude = "-3.79"),
        IhmPort(id = 4, name = "Llanes", slug = "llanes", latitude = "43.42", longitude = "-4.7483333333333"),
        IhmPort(id = 5, name = "Ribadesella", slug = "ribadesella", latitude = "43.461666666667", longitude = "-5.06"),
        IhmPort(id = 6, name = "Gijón", slug = "gijon", latitude = "43.558333333333", longitude = "-5.6983333333333"),
        IhmPort(id = 7, name = "Avilés (San Juan de Nieva)", slug = "aviles", latitude = "43.591666666667", longitude = "-5.93"),
        IhmPort(id = 8, name = "Cudillero", slug = "cudillero", latitude = "43.566666666667", longitude = "-6.15"),
        IhmPort(id = 9, name = "Navia", slug = "navia", latitude = "43.541666666667", longitude = "-6.725"),
        IhmPort(id = 10, name = "Tapia", slug = "tapia", latitude = "43.571666666667", longitude = "-6.945"),
        IhmPort(id = 11, name = "Ribadeo", slug = "ribadeo", latitude = "43.533333333333", longitude = "-7.0366666666667"),
        IhmPort(id = 12, name = "Foz", slug = "foz", latitude = "43.565", longitude = "-7.255"),
        IhmPort(id = 13, name = "Burela", slug = "burela", latitude = "43.656666666667", longitude = "-7.3483333333333"),
        IhmPort(id = 14, name = "Alúmina Española (San Cibrao)", slug = "sancibrao", latitude = "43.708333333333", longitude = "-7.4616666666667"),
        IhmPort(id = 15, name = "Cillero (Ría de Viveiro)", slug = "cillero", latitude = "43.678333333333", longitude = "-7.5983333333333"),
        IhmPort(id = 16, name = "Cariño", slug = "carino", latitude = "43.736666666667", longitude = "-7.865"),
        IhmPort(id = 17, name = "Cedeira", slug = "cedeira", latitude = "43.656666666667", longitude = "-8.0716666666667"),
        IhmPort(id = 18, name = "Ferrol", slug = "ferrol", latitude = "43.476666666667", longitude = "-8.2483333333333"),
        IhmPort(id = 19, name = "Sada Fontán (Ría de Betanzos)", slug = "sada", latitude = "43.361666666667", longitude = "-8.2466666666667"),
        IhmPort(id = 20, name = "A Coruña", slug = "coruna", latitude = "43.356666666667", longitude = "-8.3883333333333"),
        IhmPort(id = 21, name = "Malpica", slug = "malpica", latitude = "43.323333333333", longitude = "-8.8083333333333"),
        IhmPort(id = 22, name = "Camariñas", slug = "camarinas", latitude = "43.126666666667", longitude = "-9.1816666666667"),
        IhmPort(id = 23, name = "Fisterra", slug = "fisterra", latitude = "42.908333333333", longitude = "-9.2583333333333"),
        IhmPort(id = 24, name = "Portosín (Ría de Muros y Noia)", slug = "portosin", latitude = "42.763333333333", longitude = "-8.9483333333333"),
        IhmPort(id = 25, name = "Santa Uxía de Ribeíra (Ría de Arousa)", slug = "santauxia", latitude = "42.563333333333", longitude = "-8.9883333333333"),
        IhmPort(id = 26, name = "Vilagarcía (Ría de Arousa)", slug = "vilagarcia", latitude = "42.6", longitude = "-8.77"),
        IhmPort(id = 27, name = "Sanxenxo (Ría de Pontevedra)", slug = "sanxenxo", latitude = "42.396666666667", longitude = "-8.805"),
        IhmPort(id = 28, name = "Marín (Ría de Pontevedra)", slug = "marin", latitude = "42.41", longitude = "-8.69"),
        IhmPort(id = 29, name = "Vigo", slug = "vigo", latitude = "42.24", longitude = "-8.73"),
        IhmPort(id = 30, name = "Baiona", slug = "baiona", latitude = "42.118333333333", longitude = "-8.845"),
        IhmPort(id = 31, name = "Lisboa", slug = "lisboa", latitude = "38.711666666667", longitude = "-9.1233333333333"),
        IhmPort(id = 32, name = "Ayamonte", slug = "ayamonte", latitude = "37.211666666667", longitude = "-7.405"),
        IhmPort(id = 33, name = "Marina de Isla Canela", slug = "islacanela", latitude = "37.188333333333", longitude = "-7.34"),
        IhmPort(id = 34, name = "Isla Cristina", slug = "islacristina", latitude = "37.205", longitude = "-7.325"),
        IhmPort(id = 35, name = "Punta Umbría", slug = "puntaumbria", latitude = "37.18", longitude = "-6.9566666666667"),
        IhmPort(id = 36, name = "Mazagón (Huelva)", slug = "mazagon", latitude = "37.131666666667", longitude = "-6.8333333333333"),
        IhmPort(id = 37, name = "Bonanza (Sanlúcar de Barrameda)", slug = "bonanza", latitude = "36.801666666667", longitude = "-6.3383333333333"),
        IhmPort(id = 38, name = "Sevilla", slug = "sevilla", latitude = "37.331666666667", longitude = "-5.995"),
        IhmPort(id = 39, name = "Chipiona", slug = "chipiona", latitude = "36.746666666667", longitude = "-6.4283333333333"),
        IhmPort(id = 40, name = "Rota", slug = "rota", latitude = "36.615", longitude = "-6.33"),
        IhmPort(id = 41, name = "El Puerto de Santa María", slug = "elpuertosantamaria", latitude = "36.598333333333", longitude = "-6.2216666666667"),
        IhmPort(id = 42, name = "Cádiz", slug = "cadiz", latitude = "36.54", longitude = "-6.2866666666667"),
        IhmPort(id = 43, name = "La Carraca", slug = "lacarraca", latitude = "36.496666666667", longitude = "-6.1833333333333"),
        IhmPort(id = 44, name = "Gallineras", slug = "gallineras", latitude = "36.438333333333", longitude = "-6.205"),
        IhmPort(id = 45, name = "Sancti Petri", slug = "sanctipetri", latitude = "36.395", longitude = "-6.2083333333333"),
        IhmPort(id = 46, name = "Conil", slug = "conil", latitude = "36.295", longitude = "-6.1366666666667"),
        IhmPort(id = 47, name = "Barbate", slug = "barbate", latitude = "36.185", longitude = "-5.9333333333333"),
        IhmPort(id = 48, name = "Tarifa", slug = "tarifa", latitude = "36.006666666667", longitude = "-5.6033333333333"),
        IhmPort(id = 49, name = "Algeciras", slug = "algeciras", latitude = "36.18", longitude = "-5.4"),
        IhmPort(id = 50, name = "Sotogrande", slug = "sotogrande", latitude = "36.283333333333", longitude = "-5.2833333333333"),
        IhmPort(id = 51, name = "Ceuta", slug = "ceuta", latitude = "35.891666666667", longitude = "-5.315"),
        IhmPort(id = 52, name = "Tánger", slug = "tanger", latitude = "35.788333333333", longitude = "-5.8033333333333"),
        IhmPort(id = 53, name = "Arrecife (Lanzarote)", slug = "arrecife", latitude = "28.966666666667", longitude = "-13.53"),
        IhmPort(id = 54, name = "Puerto del Rosario (Fuerteventura)", slug = "ptorosario", latitude = "28.491666666667", longitude = "-13.858333333333"),
        IhmPort(id = 55, name = "Morro Jable (Fuerteventura)", slug = "morrojable", latitude = "28.05", longitude = "-14.36"),
        IhmPort(id = 56, name = "Puerto de la Luz (Gran Canaria)", slug = "ptolaluz", latitude = "28.146666666667", longitude = "-15.41"),
        IhmPort(id = 57, name = "Arinaga (Gran Canaria)", slug = "arinaga", latitude = "27.846666666667", longitude = "-15.401666666667"),
        IhmPort(id = 58, name = "Pasito Blanco (Gran Canaria)", slug = "pasitoblanco", latitude = "27.746666666667", longitude = "-15.621666666667"),
        IhmPort(id = 59, name = "Puerto de las Nieves (Gran Canaria)", slug = "ptolasnieves", latitude = "28.1", longitude = "-15.711666666667"),
        IhmPort(id = 60, name = "Santa Cruz de Tenerife", slug = "stacruztenerife", latitude = "28.476666666667", longitude = "-16.241666666667"),
        IhmPort(id = 61, name = "Los Gigantes (Tenerife)", slug = "losgigantes", latitude = "28.248333333333", longitude = "-16.841666666667"),
        IhmPort(id = 62, name = "Puerto de la Cruz (Tenerife)", slug = "ptocruz", latitude = "28.418333333333", longitude = "-16.55"),
        IhmPort(id = 63, name = "Los Cristianos (Tenerife)", slug = "loscristianos", latitude = "28.048333333333", longitude = "-16.718333333333"),
        IhmPort(id = 64, name = "Granadilla (Tenerife)", slug = "granadilla", latitude = "28.088333333333", longitude = "-16.491666666667"),
        IhmPort(id = 65, name = "San Sebastián de la Gomera", slug = "sansebastiangomera", latitude = "28.088333333333", longitude = "-17.108333333333"),
        IhmPort(id = 66, name = "Santa Cruz de La Palma", slug = "stacruzpalma", latitude = "28.68", longitude = "-17.77"),
        IhmPort(id = 67, name = "Puerto de la Estaca (El Hierro)", slug = "ptolaestaca", latitude = "27.783333333333", longitude = "-17.901666666667"),
        IhmPort(id = 70, name = "Langosteira (Puerto exterior de A Coruña)", slug = "langosteira", latitude = "43.346666666667", longitude = "-8.5316666666667"),
        IhmPort(id = 71, name = "A Guarda", slug = "aguarda", latitude = "41.898333333333", longitude = "-8.8766666666667"),
        IhmPort(id = 72, name = "Bermeo", slug = "Bermeo", latitude = "43.4207", longitude = "-2.7128"),
    )

    /**
     * The form the entries above are written in; the slug stands as the port's description.
     */
    private fun IhmPort(id: Int, name: String, slug: String, latitude: String, longitude: String) =
        com.example.data.model.IhmPort(id = id, descripcion = slug, nombre = name, lat = latitude, lon = longitude)

    /**
     * Equals the number of entries in PORTS: ids 1 through 67 give 67, and ids 70, 71 and 72 bring
     * the total to 70. As a const it is fixed at compile time rather than derived from the list.
     * Adding or removing a row leaves the two in agreement only if this value is changed by hand
     * as well.
     */
    const val PORT_COUNT = 70
    /**
     * Empty, so no id is marked as excluded. Ids 68 and 69 are simply absent from PORTS rather
     * than listed here. Because it is a plain val and not a const, it is created during object
     * initialisation like PORTS, not inlined at call sites.
     */
    val EXCLUDED_IDS: Set<Int> = emptySet()
}
