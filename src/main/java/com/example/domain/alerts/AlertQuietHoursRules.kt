package com.example.domain.alerts

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/**
 * Avalia silêncio pelo horário local do destino.
 * Limites iguais, fuso inválido ou formatos inválidos não contam como silêncio.
 */
object AlertQuietHoursRules {

    private val TIME_PATTERN = Regex("^(?:[01]\\d|2[0-3]):[0-5]\\d$")

    fun isInQuietHours(
        instant: Instant,
        timezoneId: String,
        enabled: Boolean,
        startHHmm: String,
        endHHmm: String
    ): Boolean {
        if (!enabled) return false
        // ZoneId.of throws on an unknown id, which counts as not quiet.
        val zoneId = try {
            ZoneId.of(timezoneId)
        } catch (e: Exception) {
            return false
        }
        // This check runs before split, so destructuring and toInt cannot fail.
        if (!startHHmm.matches(TIME_PATTERN) || !endHHmm.matches(TIME_PATTERN)) return false

        val start = startHHmm.split(":").let { (h, m) -> LocalTime.of(h.toInt(), m.toInt()) }
        val end = endHHmm.split(":").let { (h, m) -> LocalTime.of(h.toInt(), m.toInt()) }

        // Equal bounds are treated as not quiet.
        if (start == end) return false

        val currentTime = instant.atZone(zoneId).toLocalTime()
        return if (start < end) {
            // The start is inclusive and the end exclusive: for 08:00–12:00, 08:00 is quiet but
            // 12:00 is not.
            currentTime >= start && currentTime < end
        } else {
            // Janela que cruza a meia-noite, como 22:00 até 06:30.
            currentTime >= start || currentTime < end
        }
    }
}
