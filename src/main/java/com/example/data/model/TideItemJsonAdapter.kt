/*
 * Reads and writes TideItem as a JSON object with Moshi, mapping hour, height and timeLabel
 * through int, double and String adapters. fromJson gathers fields into nullable locals in any key
 * order, skips unknown keys, and constructs TideItem only once the object closes. toJson emits the
 * three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TideItemJsonAdapter(moshi: Moshi) : JsonAdapter<TideItem>() {
  /**
   * Positions 0 to 2 match the when branches in fromJson; any name not listed makes selectName
   * return -1, which is then skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hour", "height", "timeLabel")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "hour")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timeLabel")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("TideItem").append(')') }

  override fun fromJson(reader: JsonReader): TideItem {
    var hour: Int? = null
    var height: Double? = null
    var timeLabel: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // All three fields are required, so an explicit JSON null throws unexpectedNull at
            // once; for example, {"hour":null} fails here.
            hour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hour", "hour",
                reader)
        }
        1 -> {
            height = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                "height", reader)
        }
        2 -> {
            timeLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeLabel",
                "timeLabel", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught only here, so {"hour":3,"height":1.2} gets this far and then throws
    // missingProperty for timeLabel.
    return TideItem(
      hour = hour ?: throw Util.missingProperty("hour", "hour", reader),
      height = height ?: throw Util.missingProperty("height", "height", reader),
      timeLabel = timeLabel ?: throw Util.missingProperty("timeLabel", "timeLabel", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TideItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hour")
    intAdapter.toJson(writer, value_.hour)
    writer.name("height")
    doubleAdapter.toJson(writer, value_.height)
    writer.name("timeLabel")
    stringAdapter.toJson(writer, value_.timeLabel)
    writer.endObject()
  }
}
