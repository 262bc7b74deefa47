/*
 * Turns a normalized alert result into a Spanish title and description for display. Both public
 * functions branch on the alert category and, where needed, on the trigger's evidence kind. When
 * the evidence has no trigger, the title falls back to category-only wording and the description
 * to a severity-and-destination sentence. Every measured number goes through one helper that
 * prints one decimal in Spanish style. Tide descriptions instead render their value as an HH:mm
 * clock time in the result's time zone.
 */
package com.example.domain.alerts

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object AlertTextFormatter {

    fun formatTitle(result: NormalizedAlertResult): String {
        // A missing trigger returns fallbackTitle early, even for categories such as HEAT whose
        // wording here never reads the trigger.
        val trigger = result.evidence.trigger ?: return fallbackTitle(result)
        val category = result.category
        val predicted = "previsto"

        // The when has no else and must be exhaustive over AlertCategory, so adding a category
        // requires a new branch here, in formatDescription and in fallbackTitle.
        return when (category) {
            AlertCategory.HEAT -> 
                if (result.severity == AlertSeverity.HIGH) "Calor muy intenso" else "Calor intenso"
            
            AlertCategory.COLD -> 
                if (result.severity == AlertSeverity.HIGH) "Frío muy intenso" else "Frío intenso"
            
            // Only a CURRENT_WIND_SPEED trigger reads as observed; every other wind evidence kind
            // reads as forecast.
            AlertCategory.WIND -> 
                "Viento fuerte " + if (trigger.kind == AlertEvidenceKind.CURRENT_WIND_SPEED) "observado" else predicted
            
            AlertCategory.UV -> "Radiación UV elevada"
            
            AlertCategory.RAIN_OR_STORM -> {
                // Hail is matched as its own kind before plain storm; any kind other than the
                // three listed yields the heavy-rain wording.
                when (trigger.kind) {
                    AlertEvidenceKind.STORM_WITH_HAIL_CODE -> "Tormenta con granizo prevista"
                    AlertEvidenceKind.STORM_CODE -> "Tormenta prevista"
                    AlertEvidenceKind.FORECAST_PRECIPITATION_PROBABILITY_AND_SUM -> "Lluvia probable"
                    else -> "Lluvia intensa prevista"
                }
            }
            
            // Only SIGNIFICANT_WAVE_HEIGHT reads as estimated; every other wave evidence kind
            // reads as forecast.
            AlertCategory.HIGH_WAVES -> 
                "Oleaje elevado " + if (trigger.kind == AlertEvidenceKind.SIGNIFICANT_WAVE_HEIGHT) "estimado" else predicted
            
            AlertCategory.BATH_NOT_RECOMMENDED -> "Baño no recomendado (estimación)"
            
            AlertCategory.HIGH_TIDE -> "Próxima pleamar"
            
            AlertCategory.LOW_TIDE -> "Próxima bajamar"
        }
    }

    fun formatDescription(result: NormalizedAlertResult): String {
        // Without a trigger there is no value to print, so the severity-based fallback sentence is
        // used.
        val trigger = result.evidence.trigger ?: return fallbackDescription(result)
        val primary = formatNumber(trigger.primaryValue)
        // Prefers the beach name, then a non-blank destination name, then a generic phrase; heat,
        // cold, wind and rain use destinationName directly instead.
        val unitName = result.beachName ?: result.destinationName.ifBlank { "destino seleccionado" }
        val category = result.category

        return when (category) {
            AlertCategory.HEAT ->
                "Temperatura de $primary °C en ${result.destinationName}."
            
            AlertCategory.COLD ->
                "Temperatura de $primary °C en ${result.destinationName}."
            
            AlertCategory.WIND ->
                "Viento de $primary km/h en ${result.destinationName}."
            
            AlertCategory.UV -> {
                // Labels are matched case-insensitively against five known values; an unknown one
                // is lowercased with underscores as spaces, e.g. "SEVERE_RISK" becomes "severe
                // risk", and a null one becomes empty.
                val classEs = when (trigger.classification?.uppercase()) {
                    "LOW" -> "bajo"
                    "MODERATE" -> "moderado"
                    "HIGH" -> "alto"
                    "VERY_HIGH" -> "muy alto"
                    "EXTREME" -> "extremo"
                    else -> trigger.classification?.replace('_', ' ')?.lowercase() ?: ""
                }
                // An empty label drops the parenthesised part rather than printing empty
                // parentheses.
                if (classEs.isNotBlank()) {
                    "Índice UV $primary ($classEs)."
                } else {
                    "Índice UV $primary."
                }
            }
            
            AlertCategory.RAIN_OR_STORM -> {
                when (trigger.kind) {
                    // Storm kinds print primaryValue as an integer truncated toward zero, e.g.
                    // 95.0 gives "95", rather than through formatNumber.
                    AlertEvidenceKind.STORM_CODE, AlertEvidenceKind.STORM_WITH_HAIL_CODE ->
                        "Código meteorológico ${trigger.primaryValue.toInt()} compatible con tormenta."
                    else -> {
                        // e.g. 12.0 and 80.0 give "Acumulado previsto de 12,0 mm y probabilidad
                        // máxima de 80,0 %."; with no secondaryValue the probability clause is
                        // omitted.
                        val probInfo = trigger.secondaryValue?.let { " y probabilidad máxima de ${formatNumber(it)} %" } ?: ""
                        "Acumulado previsto de $primary mm$probInfo."
                    }
                }
            }
            
            AlertCategory.HIGH_WAVES ->
                "Altura significativa de $primary m en $unitName."
            
            AlertCategory.BATH_NOT_RECOMMENDED -> {
                // A missing wind value still prints the clause, as 0,0 km/h.
                val windKmh = trigger.secondaryValue ?: 0.0
                "Ola de $primary m y viento de ${formatNumber(windKmh)} km/h en $unitName. Consulta la señalización y el servicio de salvamento."
            }
            
            AlertCategory.HIGH_TIDE, AlertCategory.LOW_TIDE -> {
                // ZoneId.of throws on an unknown or malformed id; the catch renders the time in
                // UTC instead of failing.
                val zoneId = try {
                    ZoneId.of(result.timezoneId)
                } catch (e: Exception) {
                    ZoneId.of("UTC")
                }
                // For tide alerts the primary value is the event time in epoch milliseconds
                val timeDisplay = DateTimeFormatter.ofPattern("HH:mm")
                    .withZone(zoneId)
                    .format(Instant.ofEpochMilli(trigger.primaryValue.toLong()))
                
                // Height is appended only when secondaryValue is present.
                val height = trigger.secondaryValue?.let { ", altura ${formatNumber(it)} m" } ?: ""
                "Evento IHM a las $timeDisplay$height."
            }
        }
    }

    /**
     * Uses category and severity only, so wind, waves and rain lose the observed, forecast and
     * estimated qualifiers that formatTitle adds.
     */
    private fun fallbackTitle(result: NormalizedAlertResult): String {
        return when (result.category) {
            AlertCategory.HEAT -> if (result.severity == AlertSeverity.HIGH) "Calor muy intenso" else "Calor intenso"
            AlertCategory.COLD -> if (result.severity == AlertSeverity.HIGH) "Frío muy intenso" else "Frío intenso"
            AlertCategory.WIND -> "Viento fuerte"
            AlertCategory.UV -> "Radiación UV elevada"
            AlertCategory.RAIN_OR_STORM -> "Aviso de lluvia o tormenta"
            AlertCategory.HIGH_WAVES -> "Oleaje elevado"
            AlertCategory.BATH_NOT_RECOMMENDED -> "Baño no recomendado"
            AlertCategory.HIGH_TIDE -> "Próxima pleamar"
            AlertCategory.LOW_TIDE -> "Próxima bajamar"
        }
    }

    private fun fallbackDescription(result: NormalizedAlertResult): String {
        // Same blank-name fallback as in formatDescription, but no beach name is considered.
        val dest = result.destinationName.ifBlank { "destino seleccionado" }
        val sevEs = when (result.severity) {
            AlertSeverity.HIGH -> "alto"
            AlertSeverity.CAUTION -> "precaución"
            AlertSeverity.INFO -> "información"
        }
        return "Aviso de nivel $sevEs para $dest."
    }

    private fun formatNumber(value: Double): String {
        // The fixed es-ES locale gives a comma separator whatever the device locale, and rounds to
        // one decimal, e.g. 28.46 gives "28,5".
        return String.format(Locale("es", "ES"), "%.1f", value)
    }
}
