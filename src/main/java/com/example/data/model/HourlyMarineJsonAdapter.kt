/*
 * Converts HourlyMarine to and from a JSON object with the keys time, wave_height and wave_period,
 * using one Moshi adapter per list element type. fromJson reads the keys in any order by matching
 * each against options, and builds the object only after the whole JSON object is consumed. toJson
 * writes all three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HourlyMarineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HourlyMarine>() {
  /**
   * The position of each name here is the number selectName returns, so reordering these names
   * means reordering the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time", "wave_height",
      "wave_period")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "time")

  /**
   * One adapter serves both wave_height and wave_period, and it uses boxed Double because list
   * elements are objects.
   */
  private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
      emptySet(), "wave_height")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HourlyMarine").append(')') }

  override fun fromJson(reader: JsonReader): HourlyMarine {
    // A key absent from the JSON leaves its field null, and a repeated key keeps its last value.
    var time: List<String>? = null
    var wave_height: List<Double>? = null
    var wave_period: List<Double>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> time = nullableListOfStringAdapter.fromJson(reader)
        1 -> wave_height = nullableListOfDoubleAdapter.fromJson(reader)
        2 -> wave_period = nullableListOfDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HourlyMarine(
        time = time,
        wave_height = wave_height,
        wave_period = wave_period
    )
  }

  /**
   * Rejects a null value, and the message names the nullSafe wrapper as the way to write one.
   */
  override fun toJson(writer: JsonWriter, value_: HourlyMarine?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    nullableListOfStringAdapter.toJson(writer, value_.time)
    writer.name("wave_height")
    nullableListOfDoubleAdapter.toJson(writer, value_.wave_height)
    writer.name("wave_period")
    nullableListOfDoubleAdapter.toJson(writer, value_.wave_period)
    writer.endObject()
  }
}
