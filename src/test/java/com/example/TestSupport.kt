/*
 * Shared fixtures for the Robolectric tests: access to the running application, a reset of the
 * process-wide database and WorkManager, the notification permission, and fixed Cádiz alert
 * preferences. CoastalTestServer is a MockWebServer dispatcher that answers the forecast, marine,
 * geocoding and IHM tide calls with bodies built around one instant. Tests install it before
 * exercising the app, because install redirects CoastalApiClients to it, and close it afterwards
 * to restore the real hosts.
 */
package com.example

import android.Manifest
import android.app.Application
import androidx.work.WorkManager
import com.example.data.local.CoastalDatabase
import com.example.data.remote.CoastalApiClients
import com.example.domain.alerts.AlertPreferences
import com.example.domain.alerts.SharedAlertPreferencesStorage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import kotlin.concurrent.thread
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** Cádiz: on the coast, next to the catalog beach Playa de la Caleta and the IHM port of Cádiz. */
const val CADIZ_LAT = 36.5297
const val CADIZ_LON = -6.2920
val MADRID: ZoneId = ZoneId.of("Europe/Madrid")

fun app(): MareaYClimaApplication = RuntimeEnvironment.getApplication() as MareaYClimaApplication

/**
 * The database and WorkManager are process singletons that outlive one test's application:
 * empties both so each test starts from a fresh install.
 */
fun resetAppState() {
    // Room refuses the main thread, which is the test's thread under Robolectric.
    thread { CoastalDatabase.getDatabase(app()).clearAllTables() }.join()
    // cancelAllWork must run before pruneWork. Pruning only drops finished work, so cancelling
    // first lets the prune clear every entry, and workStates then start empty.
    WorkManager.getInstance(app()).run {
        cancelAllWork().result.get()
        pruneWork().result.get()
    }
}

/**
 * Grants through the shadow application; tests that deny the permission call this again to undo
 * the denial.
 */
fun grantNotifications(application: Application = app()) {
    shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
}

/** Alerts on for Cádiz, quiet hours off, so that a run at any hour may deliver. */
fun cadizPreferences(): AlertPreferences = AlertPreferences(
    enabledGeneral = true,
    quietHoursEnabled = false,
    destinationId = "cadiz",
    destinationName = "Cádiz",
    destinationLatitude = CADIZ_LAT,
    destinationLongitude = CADIZ_LON,
    timezoneId = "Europe/Madrid",
)

/**
 * Writes straight to storage and bypasses the updater, so nothing is scheduled until the app
 * reconciles, as on onCreate or boot. updatedAt is stamped with the current time.
 */
fun savePreferences(preferences: AlertPreferences) =
    SharedAlertPreferencesStorage(app()).write(preferences.copy(updatedAt = System.currentTimeMillis()))

/**
 * Serves the app's four remote calls with JSON of the real services' shapes. Readings cross the
 * alert thresholds (38 °C, UV 9, wind 55 km/h, waves 3 m) and the IHM month holds a high tide 30
 * minutes and a low tide 40 minutes from now, so a delivery run has something of every kind.
 */
class CoastalTestServer(private val now: Instant = Instant.now()) : Dispatcher() {
    // The dispatcher is set before start, so every request from the first onward goes through
    // dispatch.
    val server = MockWebServer().also { it.dispatcher = this; it.start() }
    var failing = false
    // Path and query of each request in arrival order; appended under a lock because dispatch runs
    // on the server's own threads.
    val paths = mutableListOf<String>()

    fun install(): CoastalTestServer {
        // A global override read by the API clients. The server URL ends in a slash, so relative
        // paths such as v1/marine resolve under it.
        CoastalApiClients.baseUrlOverride = server.url("/").toString()
        return this
    }

    fun close() {
        CoastalApiClients.baseUrlOverride = null
        server.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        // Recorded even while failing, so tests can check what was requested during an outage.
        synchronized(paths) { paths += url.encodedPath + "?" + (url.query ?: "") }
        if (failing) return MockResponse().setResponseCode(500)
        val lat = url.queryParameter("latitude")?.toDouble() ?: 0.0
        val lon = url.queryParameter("longitude")?.toDouble() ?: 0.0
        // An unknown path returns 404 straight from inside the when and skips the JSON response.
        val body = when (url.encodedPath) {
            "/v1/forecast" -> forecast(lat, lon)
            "/v1/marine" -> marine(lat, lon)
            "/v1/search" -> search(url.queryParameter("name").orEmpty())
            "/api-ihm/getmarea" -> tideMonth(url.queryParameter("id")!!.toInt(), url.queryParameter("month")!!)
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
    }

    private val hour = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
    private fun local() = LocalDateTime.ofInstant(now, MADRID)

    // Two local days of hourly data from Madrid midnight, with the current reading five minutes
    // old. The current values cross the heat, UV and wind thresholds. Hourly values follow the
    // hour of day: 15:00 gives 20 + 3 = 23.5 °C, a 30% rain chance and 25 km/h wind.
    private fun forecast(lat: Double, lon: Double): String {
        val start = local().toLocalDate().atStartOfDay()
        val hours = (0 until 48).map { start.plusHours(it.toLong()) }
        val days = (0 until 2).map { start.toLocalDate().plusDays(it.toLong()) }
        return """{"latitude":$lat,"longitude":$lon,"elevation":4.0,
            "current":{"time":"${hour.format(local().minusMinutes(5))}","temperature_2m":38.0,"relative_humidity_2m":40,
              "apparent_temperature":39.0,"precipitation":0.0,"weather_code":1,"wind_speed_10m":55.0,
              "wind_direction_10m":250.0,"uv_index":9.0,"pressure_msl":1012.0},
            "hourly":{"time":[${hours.joinToString { "\"${hour.format(it)}\"" }}],
              "temperature_2m":[${hours.joinToString { "${20 + it.hour % 12}.5" }}],
              "precipitation_probability":[${hours.joinToString { "${it.hour * 2}" }}],
              "weather_code":[${hours.joinToString { if (it.hour in 10..12) "61" else "2" }}],
              "wind_speed_10m":[${hours.joinToString { "${10 + it.hour}.0" }}],
              "wind_direction_10m":[${hours.joinToString { "180.0" }}],
              "pressure_msl":[${hours.joinToString { "1013.0" }}]},
            "daily":{"time":[${days.joinToString { "\"$it\"" }}],"weather_code":[1,3],
              "temperature_2m_max":[31.0,29.0],"temperature_2m_min":[18.0,17.0],
              "apparent_temperature_max":[32.0,30.0],"apparent_temperature_min":[17.0,16.0],
              "precipitation_sum":[0.0,2.0],"precipitation_probability_max":[5,40],"uv_index_max":[9.0,8.0],
              "wind_speed_10m_max":[30.0,25.0],"wind_direction_10m_dominant":[250.0,240.0]}}"""
    }

    // Echoes the latitude shifted by 0.02. The current wave height of 3 m crosses the threshold,
    // while the 24 hourly values from local midnight stay at 2 m.
    private fun marine(lat: Double, lon: Double): String {
        val start = local().truncatedTo(ChronoUnit.HOURS)
        val hours = (0 until 24).map { start.toLocalDate().atStartOfDay().plusHours(it.toLong()) }
        return """{"latitude":${lat + 0.02},"longitude":$lon,
            "current":{"time":"${hour.format(start)}","wave_height":3.0,"wave_period":9.0,"wave_direction":260.0},
            "hourly":{"time":[${hours.joinToString { "\"${hour.format(it)}\"" }}],
              "wave_height":[${hours.joinToString { "2.0" }}],"wave_period":[${hours.joinToString { "8.0" }}]}}"""
    }

    // Four results: the queried name in Spain, a fixed beach, the same name in Portugal, and one
    // with null country fields, so that decoding of nullable fields is exercised.
    private fun search(name: String): String = """{"results":[
        {"id":1,"name":"$name","latitude":36.6,"longitude":-6.2,"country":"España","country_code":"ES","admin1":"Andalucía","admin2":"Cádiz","elevation":10.0},
        {"id":2,"name":"Playa de la Victoria","latitude":36.5057,"longitude":-6.2735,"country":"España","country_code":"ES","admin1":"Andalucía","admin2":"Cádiz"},
        {"id":3,"name":"$name","latitude":38.7,"longitude":-9.1,"country":"Portugal","country_code":"PT","admin1":"Lisboa","admin2":null},
        {"id":4,"name":"$name del Sur","latitude":28.1,"longitude":-15.4,"country":null,"country_code":null,"admin1":"Canarias","admin2":"Las Palmas"}]}"""

    /** The month's events: the two near ones, plus highs and lows every 6 h 12 min around them. */
    private fun tideMonth(portId: Int, month: String): String {
        // Worked example: step 0 is the high at now + 30 min. Step 1 would be 372 min later but is
        // pulled back 362 min, giving the near low at now + 40 min. Even steps are highs and odd
        // steps are lows, and ±120 steps of 6 h 12 min span about 31 days either side.
        val high = now.plus(30, ChronoUnit.MINUTES)
        val events = (-120..120).map { step ->
            val at = high.plus(step * 372L, ChronoUnit.MINUTES).plus(if (step == 1) -362L else 0L, ChronoUnit.MINUTES)
            at to (if (step % 2 == 0) "pleamar" else "bajamar")
        }.filter { (at, _) -> DateTimeFormatter.ofPattern("yyyyMM").withZone(ZoneOffset.UTC).format(at) == month }
        // Times are written as the UTC date and minute, and heights use a decimal comma: 3,10 for
        // highs and 0,60 for lows.
        val items = events.joinToString { (at, type) ->
            val utc = LocalDateTime.ofInstant(at, ZoneOffset.UTC)
            """{"fecha":"${utc.toLocalDate()}","hora":"${utc.toLocalTime().truncatedTo(ChronoUnit.MINUTES)}","altura":"${if (type == "pleamar") "3,10" else "0,60"}","tipo":"$type"}"""
        }
        // ndatos is the count of events kept after the month filter, which RemoteServicesTest
        // checks against the list size.
        return """{"mareas":{"copyright":"IHM","id":"$portId","puerto":"Cádiz","fecha":"$month","ndatos":"${events.size}",
            "lat":"36.5","lon":"-6.3","datos":{"marea":[$items]}}}"""
    }
}
