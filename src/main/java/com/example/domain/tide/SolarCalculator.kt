package com.example.domain.tide

import java.util.TimeZone
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object SolarCalculator {

    /**
     * The text fields are local clock times formatted as HH:mm:ss. The Double fields are decimal
     * local hours, e.g. 7.5 means 07:30:00.
     */
    data class SolarInfo(
        val sunrise: String,
        val sunset: String,
        val transit: String,
        val dayLength: String,
        val dayLengthHours: Double,
        val sunriseHourLocal: Double,
        val sunsetHourLocal: Double,
        val transitHourLocal: Double
    )

    // Distancia en kilómetros entre dos puntos geográficos usando la fórmula del Haversine
    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371.0 // Radio de la Tierra en kilómetros
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        /**
         * The atan2 form stays accurate for both very small and near-antipodal distances.
         */
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    // Parámetros de calibración local de mareas y sol.
    data class LocalCalibration(
        val tideShiftHours: Double = 0.0,
        val sunriseShiftMinutes: Double = 0.0,
        val sunsetShiftMinutes: Double = 0.0
    )

    /**
     * Zones are tested in order, and the first centre within 60 km wins. The tide shift is in
     * hours (0.21666… = 13/60), while the sun shifts are in minutes.
     */
    fun getLocalCalibration(latitude: Double, longitude: Double): LocalCalibration {
        return when {
            // Zona de Cádiz; marea desplazada 13 min
            distanceKm(latitude, longitude, 36.46, -6.24) < 60.0 -> 
                LocalCalibration(0.21666666666666667, -0.85, 1.15)
            
            // Zona de Málaga; marea desplazada 5 min
            distanceKm(latitude, longitude, 36.72, -4.41) < 60.0 -> 
                LocalCalibration(0.08333333333333333, -0.5, 0.50)
            
            // Zona de Barcelona; marea adelantada 2 min
            distanceKm(latitude, longitude, 41.38, 2.18) < 60.0 -> 
                LocalCalibration(-0.03333333333333333, -0.4, 0.60)
            
            // Zona de Donostia / San Sebastián; marea desplazada 8 min
            distanceKm(latitude, longitude, 43.31, -1.98) < 60.0 -> 
                LocalCalibration(0.13333333333333333, -0.8, 0.80)
            
            else -> {
                LocalCalibration(0.0, 0.0, 0.0)
            }
        }
    }

    /**
     * Obtiene la zona horaria correspondiente a la ubicación.
     * Se resuelve mediante límites de coordenadas geográficas para ciudades portuarias de interés.
     */
    fun getLocalTimeZone(latitude: Double, longitude: Double): TimeZone {
        // The bounds are strict, so a point exactly on an edge falls through to the device's
        // default zone.
        return when {
            // Portugal continental -> Europe/Lisbon (frontera como en isInSpain)
            latitude > 36.9 && latitude < 41.9 && longitude > -10.0 &&
                longitude < (if (latitude < 38.2) -7.42 else if (latitude < 41.0) -7.0 else -6.6) -> TimeZone.getTimeZone("Europe/Lisbon")
            // Madrid / Bilbao (España) -> Europe/Madrid
            latitude > 35.0 && latitude < 44.0 && longitude > -10.0 && longitude < 5.0 -> TimeZone.getTimeZone("Europe/Madrid")
            // Sídney (Australia Oriental) -> Australia/Sydney
            latitude < -30.0 && latitude > -40.0 && longitude > 140.0 && longitude < 160.0 -> TimeZone.getTimeZone("Australia/Sydney")
            // São Paulo (Brasil) -> America/Sao_Paulo
            latitude < -20.0 && latitude > -30.0 && longitude > -50.0 && longitude < -40.0 -> TimeZone.getTimeZone("America/Sao_Paulo")
            // Hawaii -> Pacific/Honolulu
            latitude > 18.0 && latitude < 23.0 && longitude > -162.0 && longitude < -154.0 -> TimeZone.getTimeZone("Pacific/Honolulu")
            // Fallback a la zona horaria del sistema en coordenadas fuera de los límites anteriores
            else -> TimeZone.getDefault()
        }
    }

    fun calculateSolarInfoForLocation(latitude: Double, longitude: Double, currentTimestamp: Long): SolarInfo {
        // 1. Obtener la zona horaria real asociada a la posición geográfica
        val timeZone = getLocalTimeZone(latitude, longitude)

        // 2. Calcular días transcurridos desde las 12:00:00 UTC del 1 de enero de 2000 (J2000.0)
        val epoch2000 = 946728000000L // Milisegundos de J2000
        // This is fractional days since J2000, negative for timestamps before it.
        val dSinceEpoch = (currentTimestamp - epoch2000) / 86400000.0

        // 3. Calcular la longitud media del Sol y la anomalía media en el día D de J2000.0
        val meanLongitudeDegs = (280.460 + 0.9856474 * dSinceEpoch) % 360.0
        // Kotlin's % keeps the sign of the dividend, so these angles can be negative. They are
        // only used through sin and cos, where that makes no difference.
        val meanAnomalyDegs = (357.528 + 0.9856003 * dSinceEpoch) % 360.0

        val l_rad = Math.toRadians(meanLongitudeDegs)
        val g_rad = Math.toRadians(meanAnomalyDegs)

        // 4. Corrección por la ecuación del centro y oblicuidad de la eclíptica
        val lambda_rad = Math.toRadians(1.915 * sin(g_rad) + 0.020 * sin(2 * g_rad)) + l_rad
        val eps_rad = Math.toRadians(23.439 - 0.0000004 * dSinceEpoch)

        // 5. Coordenadas ecuatoriales del Sol (Ascensión recta y Declinación)
        val ra_rad = atan2(cos(eps_rad) * sin(lambda_rad), cos(lambda_rad))
        val dec_rad = asin(sin(eps_rad) * sin(lambda_rad))

        // 6. Ecuación del tiempo (Diferencia en minutos)
        var eot_rad = l_rad - ra_rad
        // atan2 returns -π..π while l_rad can approach 2π. Wrapping keeps the difference small,
        // e.g. 359° minus -1° becomes 0°.
        while (eot_rad < -Math.PI) eot_rad += 2 * Math.PI
        while (eot_rad > Math.PI) eot_rad -= 2 * Math.PI
        // One degree of Earth rotation equals 4 minutes of time.
        val eot_minutes = Math.toDegrees(eot_rad) * 4.0

        // 7. Ángulo horario al amanecer / puesta y tránsito local (h0 = -0.8333 grados de altitud)
        val h0_rad = Math.toRadians(-0.8333)
        val lat_rad = Math.toRadians(latitude)

        // An h0 of -0.8333° (50 arcminutes) accounts for refraction plus the Sun's half-diameter.
        val cosH = (sin(h0_rad) - sin(lat_rad) * sin(dec_rad)) / (cos(lat_rad) * cos(dec_rad))
        // Clamping keeps acos in range. A value of 12 gives a 24-hour day; 0 makes sunrise, sunset
        // and transit coincide.
        val H_hours = when {
            cosH < -1.0 -> 12.0 // Sin puesta (sol de medianoche)
            cosH > 1.0 -> 0.0   // Sin amanecer (noche polar)
            else -> Math.toDegrees(acos(cosH)) / 15.0
        }

        // 8. Tiempos universales calculados en formato decimal de horas UTC
        // El tiempo local (LMT) es las 12h de paso del sol por el meridiano, corregido por la longitud (-long/15) y la ecuación del tiempo (-eot/60)
        val transitTimeUTC = 12.0 - (longitude / 15.0) - (eot_minutes / 60.0)

        val sunriseTimeUTC = transitTimeUTC - H_hours
        val sunsetTimeUTC = transitTimeUTC + H_hours

        val dayLengthHours = H_hours * 2.0

        // 9. Convertir las horas universales a horas locales sumando el offset real de la ubicación
        val timeZoneOffsetHours = timeZone.getOffset(currentTimestamp) / 3600000.0

        // The offset is taken at currentTimestamp, daylight saving included. The loop lifts
        // negative remainders into 0..24.
        var localTransitHour = (transitTimeUTC + timeZoneOffsetHours) % 24.0
        while (localTransitHour < 0.0) localTransitHour += 24.0

        var localSunriseHour = (sunriseTimeUTC + timeZoneOffsetHours) % 24.0
        while (localSunriseHour < 0.0) localSunriseHour += 24.0

        var localSunsetHour = (sunsetTimeUTC + timeZoneOffsetHours) % 24.0
        while (localSunsetHour < 0.0) localSunsetHour += 24.0

        // --- APLICAR AJUSTE DE CALIBRACIÓN DE LA ZONA ---
        val cal = getLocalCalibration(latitude, longitude)
        // Shift minutes are converted to hours, so -0.85 min moves sunrise by -51 s.
        localSunriseHour += cal.sunriseShiftMinutes / 60.0
        localSunsetHour += cal.sunsetShiftMinutes / 60.0

        // Redondear la duración del día a minutos
        val dayLengthMinutes = Math.rint(dayLengthHours * 60.0).toLong()
        // rint rounds half to even, e.g. 750.5 minutes becomes 750, giving 12 h 30 min.
        val h = dayLengthMinutes / 60L
        val m = dayLengthMinutes % 60L

        return SolarInfo(
            sunrise = formatHour(localSunriseHour),
            sunset = formatHour(localSunsetHour),
            transit = formatHour(localTransitHour),
            dayLength = "$h horas y $m minutos",
            dayLengthHours = dayLengthHours,
            sunriseHourLocal = localSunriseHour,
            sunsetHourLocal = localSunsetHour,
            transitHourLocal = localTransitHour
        )
    }

    private fun formatHour(hourFraction: Double): String {
        // Rounding to whole seconds plus %24 on the hour makes 23.99999 h print as 00:00:00 h.
        val totalSecs = Math.rint(hourFraction * 3600.0).toLong()
        val h = (totalSecs / 3600L) % 24L
        val m = (totalSecs % 3600L) / 60L
        val s = totalSecs % 60L
        return String.format("%02d:%02d:%02d h", h, m, s)
    }
}
