/*
 * Converts BeachWindCurrentCachePayload to and from a JSON object with the keys current and daily,
 * handing each value to an adapter taken from the Moshi instance at construction. Reading walks
 * the object once, matching names against a prebuilt options table, and then builds the payload.
 * Current is required, while daily may be absent or null. Writing emits both keys in a fixed
 * order.
 */
package com.example.data.cache

import com.example.data.model.CurrentWeather
import com.example.data.model.DailyWeather
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeachWindCurrentCachePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BeachWindCurrentCachePayload>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is current and 1 is daily.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("current", "daily")

    private val currentWeatherAdapter: JsonAdapter<CurrentWeather> =
        moshi.adapter(CurrentWeather::class.java, emptySet(), "current")

    private val nullableDailyWeatherAdapter: JsonAdapter<DailyWeather?> =
        moshi.adapter(DailyWeather::class.java, emptySet(), "daily")

    /**
     * Capacity 50 is the exact result length: 21 for the prefix, 28 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BeachWindCurrentCachePayload").append(')')
    }

    override fun fromJson(reader: JsonReader): BeachWindCurrentCachePayload {
        var current: CurrentWeather? = null
        var daily: DailyWeather? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null for current fails at once instead of being stored.
                0 -> current = currentWeatherAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("current", "current", reader)
                1 -> daily = nullableDailyWeatherAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped, name then value, so extra fields do not break
                    // reading.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing current key throws here, while a missing daily key leaves daily null.
        return BeachWindCurrentCachePayload(
            current = current ?: throw Util.missingProperty("current", "current", reader),
            daily = daily,
        )
    }

    override fun toJson(writer: JsonWriter, value_: BeachWindCurrentCachePayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("current")
        currentWeatherAdapter.toJson(writer, value_.current)
        writer.name("daily")
        // A null daily is still passed to the adapter as JSON null; whether the key appears in the
        // output depends on the writer's serializeNulls setting.
        nullableDailyWeatherAdapter.toJson(writer, value_.daily)
        writer.endObject()
    }
}
