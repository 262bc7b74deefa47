/*
 * Moshi adapter that turns a JSON object into a CurrentMarine and back. Reading matches each key
 * against a fixed options table and hands its value to a nullable Double or String adapter. It
 * skips unknown keys and builds the object once the closing brace has been consumed. Writing emits
 * the same four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CurrentMarineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurrentMarine>() {

    /**
     * Key order matters here: selectName returns these positions, 0 to 3, and the when branches in
     * fromJson depend on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "wave_height",
        "wave_period",
        "wave_direction",
        "time"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "wave_height")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "time")

    override fun fromJson(reader: JsonReader): CurrentMarine {
        // Every field starts as null, so a key missing from the JSON leaves that property null
        // instead of failing.
        var wave_height: Double? = null
        var wave_period: Double? = null
        var wave_direction: Double? = null
        var time: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> wave_height = nullableDoubleAdapter.fromJson(reader)
                1 -> wave_period = nullableDoubleAdapter.fromJson(reader)
                2 -> wave_direction = nullableDoubleAdapter.fromJson(reader)
                3 -> time = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys, reported as -1, are dropped along with their values, so extra
                    // fields in the JSON do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrentMarine(
            wave_height = wave_height,
            wave_period = wave_period,
            wave_direction = wave_direction,
            time = time
        )
    }

    override fun toJson(writer: JsonWriter, value: CurrentMarine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("wave_height")
        nullableDoubleAdapter.toJson(writer, value.wave_height)
        writer.name("wave_period")
        nullableDoubleAdapter.toJson(writer, value.wave_period)
        writer.name("wave_direction")
        nullableDoubleAdapter.toJson(writer, value.wave_direction)
        writer.name("time")
        nullableStringAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed, for example in logs.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("CurrentMarine").append(')')
    }
}
