/*
 * Drives CoastalViewModel and the top-level forecast rules against a local CoastalTestServer.
 * Before each test, setUp resets app state, installs a fresh server and builds a new view model;
 * tearDown closes the server, so tests do not share stored destinations, cache or server settings.
 * The search and cache tests go through the view model's internal state flows and helpers
 * directly, while the forecast and weather-code tests call pure functions with hand-made inputs.
 */
package com.example.presentation

import com.example.CoastalTestServer
import com.example.app
import com.example.data.local.FavoriteDestinationEntity
import com.example.data.model.CombinedCoastalData
import com.example.data.model.CoastalSpot
import com.example.data.model.HourlyForecastItem
import com.example.data.model.HourlyWeather
import com.example.data.model.SolarInfo
import com.example.data.model.SpotType
import com.example.data.model.TideEvent
import com.example.data.model.TideItem
import com.example.data.model.TidePrediction
import com.example.MADRID
import com.example.resetAppState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/** Issue 7, jobs 10-12 and 14: the view model's search, recents and cache, and the forecast rules. */
@RunWith(RobolectricTestRunner::class)
class PresentationTest {
    private lateinit var server: CoastalTestServer
    private lateinit var viewModel: CoastalViewModel

    @Before
    fun setUp() {
        // Runs before the view model is built, so it starts with no recents, favourites or cache
        // left by an earlier test.
        resetAppState()
        // The installed server is kept so a test can switch it to failing and tearDown can close
        // it.
        server = CoastalTestServer().install()
        viewModel = CoastalViewModel(app())
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun searchMergesCatalogAndGeocodingDropsForeignAndDuplicatesAndRanksExactFirst() = runBlocking {
        // Loading is set to true first, so the assertion below shows that searchLocations clears
        // it when it finishes.
        viewModel._searchLoading.value = true
        viewModel.searchLocations("Victoria")
        val results = viewModel._searchResults.value
        // The test expects only three results, ordered exact match, then the name that starts with
        // the query, then the one that only contains it.
        assertEquals(listOf("Victoria", "Victoria del Sur", "Playa de la Victoria"), results.map { it.name })
        // The catalog beach wins over the geocoder's copy of it a few metres away.
        assertEquals(36.5055, results.last().latitude, 0.0)
        assertEquals(SpotType.BEACH, results.last().type)
        // The flag is false again after a successful search, and no error is left behind.
        assertFalse(viewModel._searchLoading.value)
        assertNull(viewModel._searchError.value)
    }

    @Test
    fun aFailingSearchSetsTheErrorText() = runBlocking {
        // Makes the server fail, so the search takes its error path.
        server.failing = true
        viewModel._searchLoading.value = true
        viewModel.searchLocations("Victoria")
        assertTrue(viewModel._searchError.value!!.startsWith("Fallo al buscar"))
        // Loading is cleared on the failing path too.
        assertFalse(viewModel._searchLoading.value)
    }

    @Test
    fun recentsSkipGpsAndKeepThreeWhileFavouritesAndNearestBeachesFlow() = runBlocking {
        // A GPS-type spot is offered first. Since the expected recents hold only the four named
        // spots, it must not be recorded.
        viewModel.addSpotToRecents(CoastalSpot("Mi ubicación", "GPS", 36.5, -6.3, SpotType.GPS))
        for (name in listOf("Rota", "Chipiona", "Conil", "Tarifa")) {
            viewModel.addSpotToRecents(CoastalSpot(name, "Cádiz, España", 36.2, -6.1))
            // The 5 ms pause gives each insert a distinct clock time, so the newest-first order is
            // well defined.
            Thread.sleep(5)
        }
        val recents = RecentDestinationSpotsFlow(viewModel.userDestinationsDao.getRecentDestinations()).first()
        // Four spots were added and three are kept, newest first, so Rota, the oldest, drops out.
        assertEquals(listOf("Tarifa", "Conil", "Chipiona"), recents.map { it.name })

        viewModel.userDestinationsDao.insertFavorite(FavoriteDestinationEntity("rota", "Rota", "Cádiz", 36.62, -6.36))
        assertEquals(listOf("Rota"), FavoriteDestinationSpotsFlow(viewModel.userDestinationsDao.getFavoriteDestinations()).first().map { it.name })
        // The favourite is found by the same "rota" key it was inserted with.
        assertTrue(viewModel.userDestinationsDao.isFavorite("rota").first())

        // From central Cádiz the test expects exactly three nearest beaches, with La Caleta first.
        val nearest = NearestBeachSpotsFlow(flowOf(CoastalSpot("Cádiz", "Cádiz", 36.5297, -6.2920))).first()
        assertEquals(3, nearest.size)
        assertEquals("Playa de la Caleta", nearest.first().name)
    }

    @Test
    fun snapshotCacheRoundTrips() = runBlocking {
        // wavePeriod is null, so the round trip must keep a null field, not only filled ones.
        val data = CombinedCoastalData(
            latitude = 36.5, longitude = -6.3, spotName = "Cádiz", timestamp = 1_780_000_000_000L,
            currentTemp = 24.5, feelsLike = 25.0, humidity = 60, precipitation = 0.0, weatherCode = 1,
            windSpeedKnots = 12.0, windDirection = 250.0, uvIndex = 8.0, waveHeight = 1.2, wavePeriod = null, waveDirection = 260.0,
            hourlyForecast = listOf(HourlyForecastItem("12:00", 24.0, 10, 1, windSpeedKnots = 11.0)),
            tidePrediction = TidePrediction(1.5, true, "14:05 (3.100 m)", "20:17 (0.600 m)", listOf(TideItem(12, 1.5, "12:00")),
                localEvents = listOf(TideEvent("14:05", 3.1, "pleamar", 1_780_006_300_000L))),
            solarInfo = SolarInfo("07:05", "21:40", "14:22", "14 h 35 min"),
            dailyTempMax = 27.0,
        )
        viewModel.storeCache(viewModel.encodeCombined(data))
        // Encode, store, read and decode must give back an object equal to the original, including
        // the nested hourly, tide and solar values.
        assertEquals(data, viewModel.decodeCache(viewModel.readCache()!!))
    }

    @Test
    fun forecastRulesPickTheNextHoursAndDailyBounds() {
        // The lists have different lengths, one time is "bad", one temperature is NaN and one wind
        // speed is negative, so the rules must cope with missing and invalid entries index by
        // index.
        val hourly = HourlyWeather(
            time = listOf("2026-07-15T13:00", "2026-07-15T14:00", "2026-07-15T15:00", "2026-07-15T16:00", "bad"),
            temperature_2m = listOf(30.0, 31.0, Double.NaN, 29.0),
            precipitation_probability = listOf(0, 10, 20),
            weather_code = listOf(1, 2, 3, 61),
            wind_speed_10m = listOf(18.52, -1.0, 9.26, 0.0),
            wind_direction_10m = listOf(90.0, 180.0, 270.0, 0.0),
        )
        // 12:30 UTC is 14:30 in Madrid: the next hours are 15:00 and 16:00.
        val next = ForecastContractRules.nextHourlyForecast(hourly, Instant.parse("2026-07-15T12:30:00Z"), MADRID, limit = 2)
        // With limit 2, only 15:00 and 16:00 are taken after 14:30 local; 13:00 and 14:00 are
        // already past.
        assertEquals(listOf("15:00", "16:00"), next.map { it.item.timeLabel })
        // 9.26 km/h divided by 1.852 gives 5.0 knots.
        assertEquals(5.0, next.first().item.windSpeedKnots!!, 1e-9)
        // The NaN temperature at 15:00 is flagged as unavailable instead of being shown.
        assertFalse(next.first().availability.temperature)
        // The probability list has only three entries, so index 3 (16:00) has none. Its weather
        // code, 61, is still read.
        assertFalse(next.last().availability.precipitationProbability)
        assertEquals(61, next.last().item.weatherCode)

        // With the first argument null, the maximum is the largest usable entry, 35.5, skipping
        // null and NaN. The minimum takes the 12.0 passed in.
        val bounds = ForecastContractRules.dailyTemperatures(null, 12.0, listOf(30.0, null, 35.5, Double.NaN))
        assertEquals(35.5, bounds.maximum!!, 0.0)
        assertEquals(12.0, bounds.minimum!!, 0.0)
        assertEquals(listOf(1, 2, 3, 4, 5, 6), ForecastContractRules.visibleFutureIndices(10))
        assertEquals(1, ForecastContractRules.selectedFutureIndex(9, 3))
        // The six four-hourly labels for the date come out even though the hourly data only covers
        // 13:00–16:00.
        assertEquals(listOf("00:00", "04:00", "08:00", "12:00", "16:00", "20:00"),
            ForecastContractRules.fixedHourlyForecast("2026-07-15", hourly).map { it.item.timeLabel })
    }

    @Test
    fun representativeWeatherCodeBranches() {
        // Builds a 24-hour day of code 0 with the given codes starting at hour 8. For example,
        // three codes fill hours 8–10 and zeros fill hours 11–23.
        val day = { codes: List<Int> -> List(8) { 0 } + codes + List(24 - 8 - codes.size) { 0 } }
        // With 61, 63 and 63 in the day, the expected code is 63.
        assertEquals(63, calculateRepresentativeWeatherCode(day(listOf(61, 63, 63)), 1))
        // A single fog hour is ignored; two count.
        assertEquals(0, calculateRepresentativeWeatherCode(day(listOf(45)), 1))
        // Ten hours of 3 outweigh fourteen hours of 0, giving 3.
        assertEquals(3, calculateRepresentativeWeatherCode(day(List(10) { 3 }), 1))
        // Codes 2 and 3 appear three times each, and the expected result is 2.
        assertEquals(2, calculateRepresentativeWeatherCode(day(listOf(2, 2, 3, 3, 2, 3)), 1))
        // An empty list returns the fallback second argument, 7.
        assertEquals(7, calculateRepresentativeWeatherCode(emptyList(), 7))
        // A one-element list returns the fallback 5, not the 45 it holds.
        assertEquals(5, calculateRepresentativeWeatherCode(listOf(45), 5))
    }
}
