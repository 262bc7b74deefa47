package com.example.presentation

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
