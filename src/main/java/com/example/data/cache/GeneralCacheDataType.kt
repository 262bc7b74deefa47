/*
 * Cache categories, each with a lifetime in milliseconds: two hours, or six for forecasts.
 */
package com.example.data.cache

enum class GeneralCacheDataType(val ttlMillis: Long) {
    /**
     * The product is computed as an Int before it is widened to Long; 2*60*60*1000 is 7,200,000,
     * well within Int range.
     */
    WEATHER_CURRENT(2 * 60 * 60 * 1000),
    FORECAST(6 * 60 * 60 * 1000),
    MARINE_CURRENT(2 * 60 * 60 * 1000),
    BEACH_WIND_CURRENT(2 * 60 * 60 * 1000), // Combined current+daily
}
