/*
 * Converts ForecastCachePayload to and from a JSON object with the optional keys hourly and daily,
 * each handled by an adapter fetched from Moshi. Because both fields are nullable, fromJson never
 * throws for absent or null values, so an empty object yields a payload with both fields null.
 * Unknown keys are skipped. toJson writes hourly, then daily.
 */
package com.example.data.cache

import com.example.data.model.DailyWeather
import com.example.data.model.HourlyWeather
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ForecastCachePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ForecastCachePayload>() {
    /**
     * Index 0 is hourly and 1 is daily, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hourly", "daily")

    private val nullableHourlyWeatherAdapter: JsonAdapter<HourlyWeather?> =
        moshi.adapter(HourlyWeather::class.java, emptySet(), "hourly")

    private val nullableDailyWeatherAdapter: JsonAdapter<DailyWeather?> =
        moshi.adapter(DailyWeather::class.java, emptySet(), "daily")

    /**
     * Capacity 42 is the exact length: 21 prefix characters, 20 for the type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ForecastCachePayload").append(')')
    }

    override fun fromJson(reader: JsonReader): ForecastCachePayload {
        var hourly: HourlyWeather? = null
        var daily: DailyWeather? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check, so a JSON null simply leaves hourly null, and a repeated
                // key overwrites the earlier value.
                0 -> hourly = nullableHourlyWeatherAdapter.fromJson(reader)
                1 -> daily = nullableDailyWeatherAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ForecastCachePayload(
            hourly = hourly,
            daily = daily,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ForecastCachePayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("hourly")
        // Null fields go through the adapters as JSON null; whether their keys are emitted depends
        // on the writer's serializeNulls setting.
        nullableHourlyWeatherAdapter.toJson(writer, value_.hourly)
        writer.name("daily")
        nullableDailyWeatherAdapter.toJson(writer, value_.daily)
        writer.endObject()
    }
}
