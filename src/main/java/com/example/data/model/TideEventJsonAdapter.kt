/*
 * Converts TideEvent to and from JSON objects with Moshi. One String adapter serves both timeLabel
 * and tipo, alongside a double adapter for height and a nullable Long adapter for timestampUtc.
 * fromJson keeps each field in a local and builds TideEvent only after endObject, so key order in
 * the input does not matter; toJson writes the four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TideEventJsonAdapter(moshi: Moshi) : JsonAdapter<TideEvent>() {
  /**
   * Each position here is the selectName result that the when in fromJson branches on (0
   * timeLabel, 1 height, 2 tipo, 3 timestampUtc), so the list and the branches must be reordered
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timeLabel", "height", "tipo",
      "timestampUtc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timeLabel")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "height")

  /**
   * Uses the boxed Long type rather than the primitive, so a JSON null reads as null here instead
   * of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestampUtc")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TideEvent").append(')') }

  override fun fromJson(reader: JsonReader): TideEvent {
    var timeLabel: String? = null
    var height: Double? = null
    var tipo: String? = null
    var timestampUtc: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            timeLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeLabel",
                "timeLabel", reader)
        }
        1 -> {
            height = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                "height", reader)
        }
        2 -> {
            tipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipo", "tipo",
                reader)
        }
        // There is no null check here: timestampUtc may be null or absent, and TideEvent receives
        // null in either case.
        3 -> timestampUtc = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves its local null, so a missing required field fails here with
    // missingProperty, while an explicit null has already failed with unexpectedNull.
    return TideEvent(
      timeLabel = timeLabel ?: throw Util.missingProperty("timeLabel", "timeLabel", reader),
      height = height ?: throw Util.missingProperty("height", "height", reader),
      tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
      timestampUtc = timestampUtc
    )
  }

  override fun toJson(writer: JsonWriter, value_: TideEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeLabel")
    stringAdapter.toJson(writer, value_.timeLabel)
    writer.name("height")
    doubleAdapter.toJson(writer, value_.height)
    writer.name("tipo")
    stringAdapter.toJson(writer, value_.tipo)
    writer.name("timestampUtc")
    nullableLongAdapter.toJson(writer, value_.timestampUtc)
    writer.endObject()
  }
}
