package com.example.data.cache

/**
 * Canonical identity strings for cache entries. Coordinates are encoded with
 * Java's standard double hex text, a deterministic lossless form.
 */
object GeneralCacheIdentity {
    /**
     * This leads every identity string, so changing it changes every key.
     */
    const val FORMAT_VERSION = 1

    /**
     * NaN and infinities throw IllegalArgumentException. Example: 0.5 becomes "0x1.0p-1".
     */
    fun canonicalCoordinate(value: Double): String {
        require(value.isFinite())
        // Collapse the sign-bit difference between +0.0 and -0.0 so the same
        // active location always produces the same object identity.
        return java.lang.Double.toHexString(value + 0.0)
    }

    /**
     * Fields are joined with "|", in a fixed order.
     */
    fun activePoint(
        type: GeneralCacheDataType,
        latitude: Double,
        longitude: Double,
        timezoneId: String,
    ): String = listOf(
        FORMAT_VERSION.toString(),
        type.name,
        canonicalCoordinate(latitude),
        canonicalCoordinate(longitude),
        timezoneId,
    ).joinToString("|")

    fun beach(
        type: GeneralCacheDataType,
        beachId: String,
        latitude: Double,
        longitude: Double,
        timezoneId: String,
    ): String {
        // A blank beachId throws IllegalArgumentException.
        require(beachId.isNotBlank())
        return listOf(
            FORMAT_VERSION.toString(),
            type.name,
            beachId,
            canonicalCoordinate(latitude),
            canonicalCoordinate(longitude),
            timezoneId,
        ).joinToString("|")
    }
}
