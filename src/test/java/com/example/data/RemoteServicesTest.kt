/*
 * Calls the app's fetch functions and the IHM service on the plain JVM, against CoastalTestServer.
 * It checks that each JSON body decodes into the app's models and that an HTTP error reaches the
 * caller. The server is installed as each test instance is built and closed after each test.
 */
package com.example.data

import com.example.CADIZ_LAT
import com.example.CADIZ_LON
import com.example.CoastalTestServer
import com.example.data.remote.CoastalApiClients
import com.example.presentation.fetchGeocodingResponse
import com.example.presentation.fetchMarine
import com.example.presentation.fetchWeather
import com.example.presentation.fetchWeatherResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

/** Issue 4 and job 13: the app's fetch calls decode the services' JSON into its models. */
class RemoteServicesTest {
    private val server = CoastalTestServer().install()

    @After
    fun tearDown() = server.close()

    @Test
    fun forecastMarineGeocodingAndTideMonthDecode() = runBlocking {
        val weather = fetchWeather(CADIZ_LAT, CADIZ_LON)
        assertEquals(38.0, weather.current!!.temperature_2m, 0.0)
        assertTrue(weather.current!!.time!!.matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d")))
        assertEquals(48, weather.hourly!!.time!!.size)
        assertEquals(listOf(31.0, 29.0), weather.daily!!.temperature_2m_max)
        // The forecast request carries forecast_days=7, and fetchWeatherResponse returns an equal
        // result for the same point.
        assertTrue(server.paths.last().contains("forecast_days=7"))
        assertEquals(weather, fetchWeatherResponse(CADIZ_LAT, CADIZ_LON))

        val marine = fetchMarine(CADIZ_LAT, CADIZ_LON)
        assertEquals(3.0, marine.current!!.wave_height!!, 0.0)
        assertEquals(24, marine.hourly!!.wave_height!!.size)

        val places = fetchGeocodingResponse("Chipiona").results!!
        assertEquals("Chipiona", places.first().name)
        // The third result is the Portugal entry, so the order of results in the body is kept.
        assertEquals("PT", places[2].country_code)

        // The month is taken in UTC as yyyyMM, the same key the server filters its tide events by.
        val thisMonth = java.time.YearMonth.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM"))
        val month = CoastalApiClients.ihmService.getTideMonth(month = thisMonth, portId = 42)
        assertTrue(server.paths.last().contains("request=gettide") && server.paths.last().contains("id=42"))
        assertEquals("Cádiz", month.mareas.puerto)
        val tides = month.mareas.datos!!.marea!!
        // The declared ndatos matches the decoded list, so no event is lost in decoding.
        assertEquals(month.mareas.ndatos!!.toInt(), tides.size)
        assertTrue(tides.isNotEmpty() && tides.all { it.tipo == "pleamar" || it.tipo == "bajamar" })
    }

    @Test(expected = HttpException::class)
    fun aServerErrorReachesTheCaller() {
        server.failing = true
        runBlocking { fetchWeather(CADIZ_LAT, CADIZ_LON) }
    }
}
