/*
 * Converts MarineCurrentCachePayload to and from a JSON object with keys "current" and "hourly",
 * handing each value to an adapter obtained from the supplied Moshi. Reading collects the fields
 * into locals, skips unknown keys, and then requires "current" before building the payload.
 * Writing emits both keys every time, so hourly may appear as an explicit null.
 */
package com.example.data.cache

import com.example.data.model.CurrentMarine
import com.example.data.model.HourlyMarine
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MarineCurrentCachePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MarineCurrentCachePayload>() {
  /**
   * The key order fixes the indices matched in fromJson: 0 is current, 1 is hourly, and -1 is any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("current", "hourly")

  private val currentMarineAdapter: JsonAdapter<CurrentMarine> =
      moshi.adapter(CurrentMarine::class.java, emptySet(), "current")

  private val nullableHourlyMarineAdapter: JsonAdapter<HourlyMarine?> =
      moshi.adapter(HourlyMarine::class.java, emptySet(), "hourly")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("MarineCurrentCachePayload").append(')')
    }

  override fun fromJson(reader: JsonReader): MarineCurrentCachePayload {
    var current: CurrentMarine? = null
    var hourly: HourlyMarine? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for current fails here, while a missing current key fails after the
        // loop through missingProperty.
        0 -> current = currentMarineAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("current", "current", reader)
        // Hourly accepts null, and a missing key also leaves it null.
        1 -> hourly = nullableHourlyMarineAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MarineCurrentCachePayload(
        current = current ?: throw Util.missingProperty("current", "current", reader),
        hourly = hourly
    )
  }

  override fun toJson(writer: JsonWriter, value_: MarineCurrentCachePayload?) {
    // Only non-null payloads can be written, so a nullable caller needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current")
    currentMarineAdapter.toJson(writer, value_.current)
    writer.name("hourly")
    nullableHourlyMarineAdapter.toJson(writer, value_.hourly)
    writer.endObject()
  }
}
