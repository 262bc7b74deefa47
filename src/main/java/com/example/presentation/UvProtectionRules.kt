/*
 * Turns a raw UV index into a UvProtectionResult by bucketing it into a UvProtectionLevel, then
 * attaching that level's displayName and a fixed Spanish advice message.
 */
package com.example.presentation

object UvProtectionRules {
    const val NOT_AVAILABLE_MESSAGE = "Índice UV no disponible"

    fun classify(value: Double?): UvProtectionResult {
        // Null, NaN, infinite or negative input gives the unavailable result; zero counts as valid
        // and classifies as LOW.
        if (value == null || value.isNaN() || value.isInfinite() || value < 0.0) {
            return UvProtectionResult(
                available = false,
                level = null,
                name = null,
                message = NOT_AVAILABLE_MESSAGE,
                originalValue = null
            )
        }

        // Each bound belongs to the higher level: 2.99 is LOW, 3.0 is MODERATE, 10.9 is VERY_HIGH,
        // and 11.0 or above is EXTREME.
        val level = when {
            value < 3.0 -> UvProtectionLevel.LOW
            value < 6.0 -> UvProtectionLevel.MODERATE
            value < 8.0 -> UvProtectionLevel.HIGH
            value < 11.0 -> UvProtectionLevel.VERY_HIGH
            else -> UvProtectionLevel.EXTREME
        }

        // There is no else branch, so adding a level without a message here stops compilation.
        val message = when (level) {
            UvProtectionLevel.LOW -> "Riesgo bajo. Protección básica según el tiempo de exposición."
            UvProtectionLevel.MODERATE -> "Protección recomendada: crema solar, gafas y sombra en horas centrales."
            UvProtectionLevel.HIGH -> "Protección alta: limita la exposición y usa crema solar, gafas y sombrero."
            UvProtectionLevel.VERY_HIGH -> "Protección muy alta: evita la exposición prolongada en horas centrales."
            UvProtectionLevel.EXTREME -> "Riesgo extremo: evita el sol directo y busca sombra."
        }

        return UvProtectionResult(
            available = true,
            level = level,
            name = level.displayName,
            message = message,
            originalValue = value
        )
    }
}
