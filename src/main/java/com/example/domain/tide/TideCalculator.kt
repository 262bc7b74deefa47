package com.example.domain.tide

import com.example.data.model.TidePrediction
import java.util.TimeZone
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stateless helpers. The Spanish coastal regions are matched by fixed reference points and boxes,
 * and the first matching branch wins.
 */
object TideCalculator {

    /**
     * lunitidalInterval is in hours and amplitude in meters. Both feed calculateTideHeightAt as a
     * phase shift and a height scale.
     */
    data class LocalTideParams(val lunitidalInterval: Double, val amplitude: Double)

    /**
     * Estima intervalo de marea y amplitud según la ubicación local más cercana.
     */
    fun getLocalTideParams(latitude: Double, longitude: Double): LocalTideParams {
        // Valores típicos para principales costas de España
        // Cadiz (escala 36.46, -6.24)
        val distCadiz = distanceKm(latitude, longitude, 36.46, -6.24)
        // Málaga (escala 36.72, -4.41)
        val distMalaga = distanceKm(latitude, longitude, 36.72, -4.41)
        // Barcelona (escala 41.38, 2.18)
        val distBarcelona = distanceKm(latitude, longitude, 41.38, 2.18)
        // San Sebastián (escala 43.31, -1.98)
        val distSanSeb = distanceKm(latitude, longitude, 43.31, -1.98)

        /**
         * Order matters because the radii overlap. Cádiz and Málaga are about 166 km apart, so a
         * point inside both the 150 km Cádiz circle and the 100 km Málaga circle gets the Cádiz
         * values.
         */
        return when {
            // Golfo de Cádiz y costa sur atlántica (Sevilla, Huelva, Cadiz)
            distCadiz < 150.0 || (longitude < -5.5 && latitude < 37.5 && latitude > 35.5) -> {
                LocalTideParams(lunitidalInterval = 1.75, amplitude = 1.5)
            }
            // Cantábrico (Euskadi): intervalo marcado e importante amplitud
            distSanSeb < 200.0 || (latitude > 42.0 && longitude < -1.5) -> {
                LocalTideParams(lunitidalInterval = 3.0, amplitude = 1.8)
            }
            // Costa sur mediterránea (Andalucía oriental, Málaga, Granada, Almería)
            distMalaga < 100.0 || (latitude < 37.0 && longitude > -5.5 && longitude < -2.0) -> {
                LocalTideParams(lunitidalInterval = 1.6, amplitude = 0.3)
            }
            // Costa levantina / Baleares (Barcelona, Tarragona, Castellón, Valencia, Alicante)
            distBarcelona < 150.0 || (latitude > 37.0 && longitude > -2.0) -> {
                LocalTideParams(lunitidalInterval = 1.2, amplitude = 0.15)
            }
            else -> {
                LocalTideParams(lunitidalInterval = 2.0, amplitude = 1.0)
            }
        }
    }

    /**
     * Haversine great-circle distance in km on a sphere of mean radius 6371 km. The atan2 form
     * stays accurate for very short distances.
     */
    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLng / 2) * sin(dLng / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    /**
     * Determina la zona horaria local (TimeZone) basándose en la latitud y longitud.
     * Contempla costas internacionales e islas para asegurar visualización del Sol y las Mareas.
     */
    fun getLocalTimeZone(latitude: Double, longitude: Double): TimeZone {
        // Plain lat/lng rectangles with strict bounds, checked in order. A point exactly on an
        // edge falls through to the device default.
        return when {
            // Portugal continental, una hora por detrás (frontera como en isInSpain)
            latitude > 36.9 && latitude < 41.9 && longitude > -10.0 &&
                longitude < (if (latitude < 38.2) -7.42 else if (latitude < 41.0) -7.0 else -6.6) -> {
                TimeZone.getTimeZone("Europe/Lisbon")
            }
            // España (Península y Baleares)
            latitude > 35.0 && latitude < 44.0 && longitude > -10.0 && longitude < 5.0 -> {
                TimeZone.getTimeZone("Europe/Madrid")
            }
            // Australia (Costa Este / Sydney)
            latitude < -30.0 && latitude > -40.0 && longitude > 140.0 && longitude < 160.0 -> {
                TimeZone.getTimeZone("Australia/Sydney")
            }
            // Brasil (Costa Sureste / São Paulo)
            latitude < -20.0 && latitude > -30.0 && longitude > -50.0 && longitude < -40.0 -> {
                TimeZone.getTimeZone("America/Sao_Paulo")
            }
            // Hawái (Honolulu)
            latitude > 18.0 && latitude < 23.0 && longitude > -162.0 && longitude < -154.0 -> {
                TimeZone.getTimeZone("Pacific/Honolulu")
            }
            // Por defecto (ajuste dinámico al huso horario del dispositivo)
            else -> {
                // The result for unlisted places depends on the device setting, so the same
                // coordinates can give different tide phases on different devices.
                TimeZone.getDefault()
            }
        }
    }

    /**
     * Calcula la altura de la marea teórica en metros para una ubicación y un instante dado.
     * Suma de las componentes armónicas M2, S2 y K1, relativa al puerto de Cádiz.
     */
    fun calculateTideHeightAt(latitude: Double, longitude: Double, hoursSinceEpoch: Double): Double {
        val calibration = getLocalCalibration(latitude, longitude)
        // A positive tideShiftHours evaluates the curve earlier, which delays local tides. For
        // example, 0.2167 h is 13 minutes later.
        val shiftedTime = hoursSinceEpoch - calibration.tideShiftHours

        val params = getLocalTideParams(latitude, longitude)
        val localAmplitudeMeters = params.amplitude

        // toLong truncates toward zero, so sub-millisecond fractions are dropped.
        val timeInMillis = (1000.0 * shiftedTime * 60.0 * 60.0).toLong()
        val referenceMillis = 1780617600000L // 00:00 UTC, 5 de junio de 2026
        val daysSinceReference = (timeInMillis - referenceMillis) / (1000.0 * 3600.0 * 24.0)

        // Fase Lunar (Ciclos de 29.53059 días)
        // Novilunio de referencia: 6 de enero de 2000 hacia las 18:14 UTC (en horas desde 1970)
        val synodicMonth = LunarPhaseRules.SYNODIC_DAYS
        val hoursSinceNewMoon = shiftedTime - 263106.2333
        val synodicMonthHours = synodicMonth * 24.0
        // Kotlin's % keeps the dividend's sign. The next line brings the age into [0,
        // synodicMonthHours) for instants before the reference new moon.
        var moonAgeHours = hoursSinceNewMoon % synodicMonthHours
        if (moonAgeHours < 0.0) moonAgeHours += synodicMonthHours
        // The angle runs from 0 to 2π over one synodic month, so cos(2θ) peaks at new moon (0) and
        // full moon (π). At those points the factor is 1.38, and at the quarters it is 0.62.
        val springNeapAngle = moonAgeHours / 24.0 * (2.0 * Math.PI) / synodicMonth

        // Amplitud de vivas / muertas: dos máximos por mes sinódico (luna nueva y llena)
        val springTideFactor = 1.0 + 0.38 * cos(2.0 * springNeapAngle)

        // Desfase del intervalo lunitidal local respecto al de Cádiz
        val cadizLunitidal = 1.75
        // This is zero for the Cádiz parameters. Cantábrico (3.0 h) lags 1.25 h behind Cádiz.
        val lunitidalShiftHours = params.lunitidalInterval - cadizLunitidal

        // Obtener el offset de la zona horaria local en horas (ej: +2.0 para Madrid, +10.0 para Sydney, en la fecha de referencia)
        val tz = getLocalTimeZone(latitude, longitude)
        // The offset is taken at the reference date, so daylight saving changes do not shift the
        // phase. For example, Madrid gives +2 h all year.
        val offsetMs = tz.getOffset(referenceMillis)
        val offsetHours = offsetMs / (1000.0 * 3600.0)

        // Reloj continuo desde 00:00 UTC del 5 de junio de 2026 (más offset para simular horas de sol locales)
        val elapsedHours = (timeInMillis - referenceMillis) / (1000.0 * 3600.0)
        // Phases follow the local clock, so the same UTC instant yields different phases in
        // different time zones.
        val localElapsedHours = elapsedHours + offsetHours

        // Factor de corrección diario para que la onda diurna avance con la Luna
        // (unos 48.8 min/día de desfase lunar); M2 ya lo lleva en su periodo de 12.42 h
        val lagHours = daysSinceReference * 0.812723

        // 1. Marea Semidiurna Dominante (M2) - Luna
        val m2Phase = (localElapsedHours - 6.3533 - lunitidalShiftHours) * (2.0 * Math.PI) / 12.4206012
        // The result oscillates around zero with no mean sea level, so negative heights are
        // normal. The largest possible value is about (1.15 + 0.22)·1.38·A + 0.16·A. For Cádiz (A
        // = 1.5) that is roughly 3.08 m.
        val m2Height = 1.15 * localAmplitudeMeters * springTideFactor * cos(m2Phase)

        // 2. Marea Semidiurna Solar (S2), modulada también por vivas/muertas
        val s2Phase = (localElapsedHours - 14.39) * (2.0 * Math.PI) / 12.0
        val s2Height = 0.22 * localAmplitudeMeters * springTideFactor * cos(s2Phase)

        // 3. Marea Diurna (K1) - Diurnal inequality
        // K1 usa una fase de referencia de 7.5 h con el retraso diario lunar (lagHours).
        val k1Phase = (localElapsedHours - 7.5 - lagHours - lunitidalShiftHours) * (2.0 * Math.PI) / 24.0
        // Unlike M2 and S2, K1 is not scaled by springTideFactor.
        val diurnalInequalityFactor = 0.16 * localAmplitudeMeters
        val k1Height = diurnalInequalityFactor * cos(k1Phase)

        return m2Height + s2Height + k1Height
    }

    /**
     * Calibraciones locales:
     * - Desplazamiento de la marea (tideShiftHours) en horas.
     * - Avances/Retrasos locales del alba y ocaso solar en minutos.
     */
    data class LocalCalibration(
        val tideShiftHours: Double = 0.0,
        val sunriseShiftMinutes: Double = 0.0,
        val sunsetShiftMinutes: Double = 0.0
    )

    fun getLocalCalibration(latitude: Double, longitude: Double): LocalCalibration {
        val distCadiz = distanceKm(latitude, longitude, 36.46, -6.24)
        val distMalaga = distanceKm(latitude, longitude, 36.72, -4.41)
        val distBarcelona = distanceKm(latitude, longitude, 41.38, 2.18)
        val distSanSeb = distanceKm(latitude, longitude, 43.31, -1.98)

        /**
         * These radii of 60 km are tighter than those in getLocalTideParams, so most points get
         * the zero default. The tideShiftHours values are 13, 5, −2 and 8 minutes.
         */
        return when {
            // Golfo de Cádiz
            distCadiz < 60.0 -> LocalCalibration(
                tideShiftHours = 0.21666666666666667, // 13 minutos adicionales
                sunriseShiftMinutes = -0.85, // Sale el Sol más pronto
                sunsetShiftMinutes = 1.15 // Se pone más tarde
            )
            // Costa sur (Malaga)
            distMalaga < 60.0 -> LocalCalibration(
                tideShiftHours = 0.08333333333333333,
                sunriseShiftMinutes = -0.5,
                sunsetShiftMinutes = 0.5
            )
            // Costa Mediterranea (Barcelona)
            distBarcelona < 60.0 -> LocalCalibration(
                tideShiftHours = -0.03333333333333333,
                sunriseShiftMinutes = -0.4,
                sunsetShiftMinutes = 0.6
            )
            // Cantabrico (San Sebastian)
            distSanSeb < 60.0 -> LocalCalibration(
                tideShiftHours = 0.13333333333333333,
                sunriseShiftMinutes = -0.8,
                sunsetShiftMinutes = 0.8
            )
            else -> LocalCalibration()
        }
    }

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

    /**
     * Calcula horas de alba, ocaso, duración del día y culminación solar (paso por el meridiano local).
     */
    fun calculateSolarInfo(latitude: Double, longitude: Double, currentTimestamp: Long, timeZone: TimeZone): SolarInfo {
        val milliseconds2000Jan1 = 946728000000L // 01 Jan 2000, 12:00 UTC
        /**
         * D is fractional days from J2000.0 and is negative for earlier timestamps.
         */
        val D = (currentTimestamp - milliseconds2000Jan1).toDouble() / (1000.0 * 3600.0 * 24.0)
        
        // Anomalía media del sol & solar mean longitude (en radianes)
        val g0 = (357.528 + 0.9856003 * D) % 360.0
        val gRad = Math.toRadians(g0)
        val l0 = (280.460 + 0.9856474 * D) % 360.0
        val lRad = Math.toRadians(l0)
        
        // Ecuación del centro: C = (1.915·sin g + 0.020·sin 2g)°
        val cRad = Math.toRadians(1.915 * sin(gRad) + 0.020 * sin(2.0 * gRad))
        
        // Longitud verdadera del sol
        val trueLong = lRad + cRad
        
        // Inclinación de la eclíptica corregida
        val eps0 = 23.439 - 0.0000004 * D
        val epsRad = Math.toRadians(eps0)
        
        // Ascensión recta (alpha - rad) y declinación (dec - rad)
        val alphaRad = atan2(cos(epsRad) * sin(trueLong), cos(trueLong))
        val decRad = asin(sin(epsRad) * sin(trueLong))
        
        // Ecuación del Tiempo (Equation of Time EoT) en minutos
        var diff = lRad - alphaRad
        // Normalizar a rango [-PI, PI]
        while (diff < -Math.PI) diff += 2.0 * Math.PI
        /**
         * l0 lies in [0°, 360°) for dates after J2000.0, while atan2 returns a value in (−π, π].
         * Without this wrap the difference could jump by 2π near the equinox.
         */
        while (diff > Math.PI) diff -= 2.0 * Math.PI
        /**
         * One degree of hour angle equals 4 minutes of time.
         */
        val eotMinutes = Math.toDegrees(diff) * 4.0
        
        // Ángulo horario (Hour Angle) con corrección atmosférica de refracción estándar (-0.8333 grados)
        val h0Rad = Math.toRadians(-0.8333)
        val latRad = Math.toRadians(latitude)
        
        val num = sin(h0Rad) - sin(latRad) * sin(decRad)
        val den = cos(latRad) * cos(decRad)
        /**
         * Near the poles den approaches zero and |cosHa| grows beyond 1. The branches below catch
         * that case.
         */
        val cosHa = num / den
        
        val haHours = when {
            // An hour angle of 12 h gives a 24 h day, and 0 h gives a 0 h day.
            cosHa < -1.0 -> 12.0 // El Sol no se pone (día polar)
            cosHa > 1.0 -> 0.0   // El Sol no sale (noche polar)
            else -> {
                val haDeg = Math.toDegrees(acos(cosHa))
                haDeg / 15.0
            }
        }
        
        // Hora de culminación solar UTC fraccionada (Mediodía UTC)
        val transitHourUtc = (12.0 - (longitude / 15.0) - (eotMinutes / 60.0))
        
        // Alba y Ocaso UTC Fraccionado
        val sunriseHourUtc = transitHourUtc - haHours
        val sunsetHourUtc = transitHourUtc + haHours
        val dayLengthF = 2.0 * haHours
        
        // Convertir a horas fraccionadas con corrimiento de reloj y zonas horarias locales
        val offsetMs = timeZone.getOffset(currentTimestamp)
        val offsetHours = offsetMs / (1000.0 * 3600.0)
        
        /**
         * Wraps the value into [0, 24) after adding the zone offset.
         */
        var transitHourLocal = (transitHourUtc + offsetHours) % 24.0
        if (transitHourLocal < 0) transitHourLocal += 24.0
        
        var sunriseHourLocal = (sunriseHourUtc + offsetHours) % 24.0
        if (sunriseHourLocal < 0) sunriseHourLocal += 24.0
        
        var sunsetHourLocal = (sunsetHourUtc + offsetHours) % 24.0
        if (sunsetHourLocal < 0) sunsetHourLocal += 24.0
        
        // Aplicar la calibración local de alba y ocaso (en horas)
        val calibration = getLocalCalibration(latitude, longitude)
        /**
         * The calibration is added after the wrap, so these values can sit a few seconds outside
         * [0, 24).
         */
        sunriseHourLocal += (calibration.sunriseShiftMinutes / 60.0)
        sunsetHourLocal += (calibration.sunsetShiftMinutes / 60.0)
        
        // Formatear horas locales fraccionadas en HH:mm:ss
        fun formatHour(hourF: Double): String {
            // rint rounds half to even. For example, 6.5 h becomes 23400 s, which formats as
            // "06:30:00 h".
            val totalSeconds = (hourF * 3600.0).roundToLong()
            // % 24 shows a value that rounds up to 86400 s as 00:00:00.
            val h = (totalSeconds / 3600) % 24
            val m = (totalSeconds % 3600) / 60
            val s = totalSeconds % 60
            return "%02d:%02d:%02d h".format(h, m, s)
        }
        
        // Duración en horas y minutos para despliegue descriptivo con 1 minuto de precisión
        val minutesTotal = (dayLengthF * 60.0).roundToLong()
        val durH = minutesTotal / 60
        val durMnt = minutesTotal % 60
        
        return SolarInfo(
            sunrise = formatHour(sunriseHourLocal),
            sunset = formatHour(sunsetHourLocal),
            transit = formatHour(transitHourLocal),
            dayLength = "$durH horas y $durMnt minutos",
            dayLengthHours = dayLengthF,
            sunriseHourLocal = sunriseHourLocal,
            sunsetHourLocal = sunsetHourLocal,
            transitHourLocal = transitHourLocal
        )
    }

    // Redondeo al entero más cercano (los empates van al par)
    private fun Double.roundToLong(): Long = Math.rint(this).toLong()

    @Deprecated("Use SolarCalculator.calculateSolarInfoForLocation to manage astronomical solar data, and OfficialTideStatus or independent flow for tides.")
    fun predictTides(latitude: Double, longitude: Double, currentTimestamp: Long): TidePrediction {
        val localTz = getLocalTimeZone(latitude, longitude)
        val sInfo = calculateSolarInfo(latitude, longitude, currentTimestamp, localTz)

        // Only the solar fields are computed. The tide height is always 0.0, isRising is always
        // false, and the forecast is always empty.
        return TidePrediction(
            currentHeight = 0.0,
            isRising = false,
            nextHighTide = "Mareas oficiales no disponibles todavía",
            nextLowTide = "Mareas oficiales no disponibles todavía",
            hourlyTides = emptyList(),
            sunrise = sInfo.sunrise,
            sunset = sInfo.sunset,
            transit = sInfo.transit,
            dayLength = sInfo.dayLength
        )
    }
}
