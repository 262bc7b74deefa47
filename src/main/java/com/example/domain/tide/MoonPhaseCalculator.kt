/*
 * Derives moon age, cycle progress and a four-phase timeline from an epoch-millisecond instant,
 * measured from a fixed reference new moon with a constant cycle length. Phase names, illumination
 * and age for summaries come from LunarPhaseRules instead. getLunarTimeline finds the current
 * cycle start through getMoonAgeMillis, places each phase at a fixed quarter of the cycle and
 * marks the latest one already reached. getMappedLunarProgress and getMoonPhasesForCycle only read
 * fields of that timeline, and no state is kept between calls.
 */
package com.example.domain.tide

import java.time.LocalDate
import java.time.ZoneId

object MoonPhaseCalculator {
    
    data class MoonPhaseInfo(
        val name: String,
        val emoji: String,
        val timestamps: List<Long>,
        val isLastOccurred: Boolean
    )
    
    data class LunarTimeline(
        val phases: List<MoonPhaseInfo>,
        val intervalStart: Long,
        val intervalEnd: Long,
        val progress: Float
    )
    
    data class MoonSummary(
        val phaseName: String,
        val illuminationPercent: Double,
        val ageDays: Double,
        val phaseSubText: String?
    )
    
    // Constantes astronómicas estándar (ciclo de 29.530588 días)
    private const val REF_NEW_MOON_MS = 947_182_440_000L 
    private const val LUNAR_CYCLE_MS = 2_551_442_877L 
    
    fun getMoonAgeMillis(timestamp: Long): Long {
        // Kotlin's % keeps the sign of the dividend, so instants before the reference give a
        // negative remainder; adding one cycle maps it into 0 until LUNAR_CYCLE_MS, e.g. -1000
        // becomes LUNAR_CYCLE_MS - 1000.
        val rem = (timestamp - REF_NEW_MOON_MS) % LUNAR_CYCLE_MS
        return if (rem < 0) rem + LUNAR_CYCLE_MS else rem
    }
    
    fun getLunarCycleProgress(timestamp: Long): Float {
        val ageMillis = getMoonAgeMillis(timestamp)
        return (ageMillis.toFloat() / LUNAR_CYCLE_MS.toFloat()).coerceIn(0f, 1f)
    }

    /**
     * Posición continua del instante dentro del ciclo lunar actual, tomada de
     * [getLunarTimeline].
     */
    fun getMappedLunarProgress(timestamp: Long): Float {
        return getLunarTimeline(timestamp).progress
    }
    
    /**
     * Delega en [LunarPhaseRules], fuente canónica de la fase para un instante.
     */
    fun getMoonSummary(timestamp: Long): MoonSummary {
        // This overload names the phase by cycle-fraction thresholds, while the civil-date
        // overload compares calendar days, so the two can name different phases for the same
        // moment.
        val result = LunarPhaseRules.calculate(timestamp)
        return MoonSummary(
            phaseName = result.phaseName,
            illuminationPercent = result.illuminationPercent,
            ageDays = result.ageDays,
            phaseSubText = result.phaseSubText,
        )
    }

    /**
     * Delega en [LunarPhaseRules], fuente canónica de la fase para un día civil en
     * una zona horaria.
     */
    fun getMoonSummary(civilDate: LocalDate, zone: ZoneId): MoonSummary {
        val result = LunarPhaseRules.calculate(civilDate, zone)
        return MoonSummary(
            phaseName = result.phaseName,
            illuminationPercent = result.illuminationPercent,
            ageDays = result.ageDays,
            phaseSubText = result.phaseSubText,
        )
    }

    fun getLunarTimeline(timestamp: Long): LunarTimeline {
        val age = getMoonAgeMillis(timestamp)
        val currentCycleStart = timestamp - age
        val nextCycleStart = currentCycleStart + LUNAR_CYCLE_MS
        
        val phaseDefinitions = listOf(
            Triple("Nueva", "🌑", 0.0),
            Triple("Creciente", "🌓", 0.25),
            Triple("Llena", "🌕", 0.5),
            Triple("Menguante", "🌗", 0.75)
        )
        
        val exactTimestamps = phaseDefinitions.map { (_, _, ratio) ->
            currentCycleStart + (LUNAR_CYCLE_MS * ratio).toLong()
        }
        
        // The first timestamp equals currentCycleStart, which is never after timestamp, so index 0
        // always qualifies; at 40% of the cycle, index 1 ("Creciente") is the last reached.
        val lastOccurredIndex = exactTimestamps.indexOfLast { it <= timestamp }.coerceAtLeast(0)
        
        val phases = phaseDefinitions.mapIndexed { index, (name, emoji, _) ->
            val ts = exactTimestamps[index]
            // A phase already reached is shown at its next occurrence, one cycle later.
            val displayTs = if (ts > timestamp) ts else ts + LUNAR_CYCLE_MS
            
            // The most recently occurred phase lists both its current and next occurrence
            val allTimestamps = if (index == lastOccurredIndex) {
                // Unlike displayTs, the past time ts is kept first, so this list has two entries.
                listOf(ts, ts + LUNAR_CYCLE_MS)
            } else {
                listOf(displayTs)
            }
            
            MoonPhaseInfo(name, emoji, allTimestamps, index == lastOccurredIndex)
        }
        
        // The denominator is always LUNAR_CYCLE_MS, so p is the same age ratio as
        // getLunarCycleProgress, computed in Double before narrowing.
        val p = ((timestamp - currentCycleStart).toDouble() / (nextCycleStart - currentCycleStart).toDouble()).toFloat().coerceIn(0f, 1f)
        return LunarTimeline(phases, currentCycleStart, nextCycleStart, p)
    }

    fun getMoonPhasesForCycle(timestamp: Long): List<MoonPhaseInfo> {
        return getLunarTimeline(timestamp).phases
    }
}
