/*
 * Converts between JSON objects and DailyWeather values with Moshi, covering eleven keys whose
 * values are arrays. The options table maps each key to an index. fromJson reads keys in any
 * order, hands each value to one of three shared list adapters (strings, ints, doubles), and
 * passes the collected lists positionally to the DailyWeather constructor. toJson writes all
 * eleven keys back in the fixed table order. Keys missing from the input stay null, and unknown
 * keys are skipped.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DailyWeatherJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyWeather>() {
    /**
     * Positions here must match the when branches in fromJson, because selectName returns the
     * key's index: "uv_index_max" gives 8, and any key not listed gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "time", "weather_code",
        "temperature_2m_max", "temperature_2m_min",
        "apparent_temperature_max", "apparent_temperature_min",
        "precipitation_sum", "precipitation_probability_max",
        "uv_index_max", "wind_speed_10m_max", "wind_direction_10m_dominant"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "time"
    )

    /**
     * Uses a boxed Integer element type because list elements cannot be primitive. Shared by
     * weather_code and precipitation_probability_max, so a fractional value such as 12.5 in either
     * array fails instead of being rounded.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "weather_code"
    )

    /**
     * One instance serves all eight double-valued fields, including the wind direction.
     */
    private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Double::class.javaObjectType), emptySet(), "temperature_2m_max"
    )

    /**
     * No field is required, because each local starts as null and is set only when its key
     * appears. For example, {"uv_index_max":[3.5],"extra":true} yields uv_index_max=[3.5] and ten
     * nulls. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): DailyWeather {
        var time: List<String>? = null
        var weather_code: List<Int>? = null
        var temperature_2m_max: List<Double>? = null
        var temperature_2m_min: List<Double>? = null
        var apparent_temperature_max: List<Double>? = null
        var apparent_temperature_min: List<Double>? = null
        var precipitation_sum: List<Double>? = null
        var precipitation_probability_max: List<Int>? = null
        var uv_index_max: List<Double>? = null
        var wind_speed_10m_max: List<Double>? = null
        var wind_direction_10m_dominant: List<Double>? = null
        // Fails if the next token is not an object, including a bare JSON null, so a nullable
        // field of this type needs nullSafe().
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> time = nullableListOfStringAdapter.fromJson(reader)
                1 -> weather_code = nullableListOfIntAdapter.fromJson(reader)
                2 -> temperature_2m_max = nullableListOfDoubleAdapter.fromJson(reader)
                3 -> temperature_2m_min = nullableListOfDoubleAdapter.fromJson(reader)
                4 -> apparent_temperature_max = nullableListOfDoubleAdapter.fromJson(reader)
                5 -> apparent_temperature_min = nullableListOfDoubleAdapter.fromJson(reader)
                6 -> precipitation_sum = nullableListOfDoubleAdapter.fromJson(reader)
                7 -> precipitation_probability_max = nullableListOfIntAdapter.fromJson(reader)
                8 -> uv_index_max = nullableListOfDoubleAdapter.fromJson(reader)
                9 -> wind_speed_10m_max = nullableListOfDoubleAdapter.fromJson(reader)
                10 -> wind_direction_10m_dominant = nullableListOfDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown key: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional, so their order must follow the DailyWeather constructor's
        // parameter order.
        return DailyWeather(
            time,
            weather_code,
            temperature_2m_max,
            temperature_2m_min,
            apparent_temperature_max,
            apparent_temperature_min,
            precipitation_sum,
            precipitation_probability_max,
            uv_index_max,
            wind_speed_10m_max,
            wind_direction_10m_dominant
        )
    }

    override fun toJson(writer: JsonWriter, value: DailyWeather?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call. A null list is passed to its list adapter as is,
        // rather than its key being left out here.
        writer.beginObject()
        writer.name("time")
        nullableListOfStringAdapter.toJson(writer, value.time)
        writer.name("weather_code")
        nullableListOfIntAdapter.toJson(writer, value.weather_code)
        writer.name("temperature_2m_max")
        nullableListOfDoubleAdapter.toJson(writer, value.temperature_2m_max)
        writer.name("temperature_2m_min")
        nullableListOfDoubleAdapter.toJson(writer, value.temperature_2m_min)
        writer.name("apparent_temperature_max")
        nullableListOfDoubleAdapter.toJson(writer, value.apparent_temperature_max)
        writer.name("apparent_temperature_min")
        nullableListOfDoubleAdapter.toJson(writer, value.apparent_temperature_min)
        writer.name("precipitation_sum")
        nullableListOfDoubleAdapter.toJson(writer, value.precipitation_sum)
        writer.name("precipitation_probability_max")
        nullableListOfIntAdapter.toJson(writer, value.precipitation_probability_max)
        writer.name("uv_index_max")
        nullableListOfDoubleAdapter.toJson(writer, value.uv_index_max)
        writer.name("wind_speed_10m_max")
        nullableListOfDoubleAdapter.toJson(writer, value.wind_speed_10m_max)
        writer.name("wind_direction_10m_dominant")
        nullableListOfDoubleAdapter.toJson(writer, value.wind_direction_10m_dominant)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DailyWeather)"
}
