package com.example.data.remote

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's remote services. Each goes to its real host unless the base URL setting (the system
 * property `coastal.api.baseUrl`, or [baseUrlOverride]) points every service at one server, such
 * as the stand-in in stubs/.
 */
object CoastalApiClients {
    const val BASE_URL_PROPERTY = "coastal.api.baseUrl"

    @Volatile
    var baseUrlOverride: String? = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }

    private val moshi = Moshi.Builder().build()

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    val weatherService: WeatherApiService
        get() = create("https://api.open-meteo.com/")

    val marineService: MarineApiService
        get() = create("https://marine-api.open-meteo.com/")

    val geocodingService: GeocodingApiService
        get() = create("https://geocoding-api.open-meteo.com/")

    val ihmService: IhmApiService
        get() = create("https://ideihm.covam.es/")

    private inline fun <reified T> create(realBaseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrlOverride ?: realBaseUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(T::class.java)
}
