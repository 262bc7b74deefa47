package com.example.domain.tide

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Reglas canónicas de las fases lunares del sistema.
 *
 * Convención: las fases se calculan al **mediodía local** del día civil de referencia.
 * Para una fecha civil se devuelve la fase predominante — Nueva, Creciente, Llena o
 * Menguante — determinada por la edad lunar en ese mediodía y por el día civil real de
 * las lunas nueva/llena del mismo ciclo lunar. La iluminación es el porcentaje global de
 * superficie visible en ese mediodía, independiente de la ubicación.
 */
object LunarPhaseRules {

    /**
     * phaseSubText is derived from phaseName only at construction. copy() keeps the old value, so
     * callers that change phaseName must pass it again.
     */
    data class Result(
        val phaseName: String,
        val illuminationPercent: Double,
        val ageDays: Double,
        val referenceEpochMillis: Long,
        val phaseSubText: String? = phaseSubTextFor(phaseName),
    )

    /** Periodo sinódico medio en días (≈ 29.53058885). */
    const val SYNODIC_DAYS = 29.530588853

    // Constantes astronómicas estándar (ciclo de 29.530588853 días).
    // Luna Nueva de referencia: 6 de enero de 2000, 18:14 UTC.
    private const val REFERENCE_NEW_MOON_MS = 947_182_440_000L
    /**
     * 29.530588853 days × 86,400,000 ms ≈ 2,551,442,877 ms. This must stay in step with
     * SYNODIC_DAYS, since ageDays is divided by that constant.
     */
    private const val CYCLE_MS = 2_551_442_877L

    /**
     * Instante de referencia determinista para una fecha civil: mediodía local de la
     * fecha en el [zone] dado.
     */
    fun referenceInstant(civilDate: LocalDate, zone: ZoneId): Long =
        civilDate.atTime(12, 0).atZone(zone).toInstant().toEpochMilli()

    /**
     * Calcula la fase para el día civil [civilDate], usando su mediodía local en la
     * [zone] como instante de edad lunar y la fecha civil real de las lunas nueva/llena
     * del mismo ciclo lunar como criterio de fase exacta. El resultado usa
     * "Creciente"/"Menguante" en las zonas intermedias.
     */
    fun calculate(civilDate: LocalDate, zone: ZoneId): Result {
        val reference = referenceInstant(civilDate, zone)
        val base = calculate(reference)

        // Nueva y llena del ciclo lunar que contiene la referencia.
        val ageMs = Math.floorMod(reference - REFERENCE_NEW_MOON_MS, CYCLE_MS)
        // floorMod keeps the age in [0, CYCLE_MS) even before the reference new moon, so newAt is
        // the latest new moon at or before noon.
        val newAt = reference - ageMs
        val fullAt = newAt + CYCLE_MS / 2
        val nextNewAt = newAt + CYCLE_MS

        // Comparing civil dates in the zone rather than instants gives the whole day of a new or
        // full moon that phase's name.
        val newDay = Instant.ofEpochMilli(newAt).atZone(zone).toLocalDate()
        val fullDay = Instant.ofEpochMilli(fullAt).atZone(zone).toLocalDate()
        val nextNewDay = Instant.ofEpochMilli(nextNewAt).atZone(zone).toLocalDate()

        val phase = when {
            // Nueva is tested before Llena. Every day after fullDay and before nextNewDay falls to
            // the else branch as Menguante.
            civilDate == newDay || civilDate == nextNewDay -> "Nueva"
            civilDate == fullDay -> "Llena"
            civilDate.isAfter(newDay) && civilDate.isBefore(fullDay) -> "Creciente"
            else -> "Menguante"
        }

        // La iluminación es global y por sí sola no indica si la Luna está creciendo
        // o decreciendo; el subtexto lo aclara.
        return base.copy(
            phaseName = phase,
            phaseSubText = phaseSubTextFor(phase)
        )
    }

    /**
     * Subtexto contextual que explica si la Luna crece o decrece. Solo aplica a las
     * fases intermedias; Nueva y Llena no necesitan etiqueta.
     */
    fun phaseSubTextFor(phaseName: String): String? = when (phaseName) {
        "Creciente" -> "creciendo hacia llena"
        "Menguante" -> "decreciendo hacia nueva"
        else -> null
    }

    /**
     * Fase + iluminación global para el instante [timestamp] (epoch ms). Determinista,
     * sin ubicación: la iluminación es la fracción global visible
     * `f = (1-cos(2·PI·p))/2 · 100`, donde `p` es la fracción del ciclo.
     */
    fun calculate(timestamp: Long): Result {
        val ageMs = Math.floorMod(timestamp - REFERENCE_NEW_MOON_MS, CYCLE_MS)
        val ageDays = ageMs / 86_400_000.0
        val phase = ageDays / SYNODIC_DAYS
        val phaseName = when {
            // Cutoffs are fractions of the cycle: 0.02 × 29.53 ≈ 0.59 days either side of new
            // moon, and 0.48–0.52 is about ±0.59 days around full.
            phase < 0.02 -> "Nueva"
            phase < 0.48 -> "Creciente"
            phase < 0.52 -> "Llena"
            phase < 0.98 -> "Menguante"
            else -> "Nueva"
        }
        // p = 0.25 gives (1 − cos(π/2))/2·100 = 50, and p = 0.5 gives 100. coerceIn absorbs
        // floating-point overshoot.
        val illumination = ((1.0 - Math.cos(2.0 * Math.PI * phase)) / 2.0 * 100.0)
            .coerceIn(0.0, 100.0)
        // Rounds to one decimal, e.g. 49.96 becomes 50.0.
        val roundedIllumination = Math.rint(illumination * 10.0) / 10.0
        return Result(
            phaseName = phaseName,
            illuminationPercent = roundedIllumination,
            ageDays = ageDays,
            referenceEpochMillis = timestamp,
            phaseSubText = phaseSubTextFor(phaseName),
        )
    }

}
