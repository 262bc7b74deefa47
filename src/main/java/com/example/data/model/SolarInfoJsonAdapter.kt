/*
 * Reads and writes SolarInfo as a JSON object with Moshi, matching four required string keys by
 * index through an options table. fromJson fills local variables while it scans the object. It
 * throws as soon as it meets an explicit null, and after the object ends it throws if any key is
 * missing. toJson writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SolarInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SolarInfo>() {
  /**
   * The index order here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sunrise", "sunset", "transit",
      "dayLength")

  /**
   * This non-null String adapter is shared by all four fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sunrise")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SolarInfo").append(')') }

  override fun fromJson(reader: JsonReader): SolarInfo {
    var sunrise: String? = null
    var sunset: String? = null
    var transit: String? = null
    var dayLength: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the value read earlier for it.
      when (reader.selectName(options)) {
        0 -> {
          sunrise = stringAdapter.fromJson(reader)
          // An explicit JSON null is an error here, because none of the SolarInfo fields can be
          // null.
          if (sunrise == null) {
            throw Util.unexpectedNull("sunrise", "sunrise", reader)
          }
        }
        1 -> {
          sunset = stringAdapter.fromJson(reader)
          if (sunset == null) {
            throw Util.unexpectedNull("sunset", "sunset", reader)
          }
        }
        2 -> {
          transit = stringAdapter.fromJson(reader)
          if (transit == null) {
            throw Util.unexpectedNull("transit", "transit", reader)
          }
        }
        3 -> {
          dayLength = stringAdapter.fromJson(reader)
          if (dayLength == null) {
            throw Util.unexpectedNull("dayLength", "dayLength", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local variable null. The error raised names the
    // first such field in constructor order, so with sunset and transit both missing, it reports
    // sunset.
    return SolarInfo(
        sunrise = sunrise ?: throw Util.missingProperty("sunrise", "sunrise", reader),
        sunset = sunset ?: throw Util.missingProperty("sunset", "sunset", reader),
        transit = transit ?: throw Util.missingProperty("transit", "transit", reader),
        dayLength = dayLength ?: throw Util.missingProperty("dayLength", "dayLength", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SolarInfo?) {
    // A null value is rejected; a caller that needs null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sunrise")
    stringAdapter.toJson(writer, value.sunrise)
    writer.name("sunset")
    stringAdapter.toJson(writer, value.sunset)
    writer.name("transit")
    stringAdapter.toJson(writer, value.transit)
    writer.name("dayLength")
    stringAdapter.toJson(writer, value.dayLength)
    writer.endObject()
  }
}
