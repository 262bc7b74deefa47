/*
 * Maps MarineResponse to and from JSON, requiring latitude and longitude as non-null numbers and
 * leaving current and hourly optional. fromJson holds each recognised member in a nullable local
 * and skips anything unknown. It checks the required pair only after the closing brace, so members
 * may arrive in any order. toJson writes all four names in a fixed order and emits null for a
 * missing section.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MarineResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MarineResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude", "current",
      "hourly")

  /**
   * One primitive double adapter serves both coordinates. A JSON null for either one is rejected
   * in fromJson rather than stored.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "latitude")

  private val nullableCurrentMarineAdapter: JsonAdapter<CurrentMarine?> =
      moshi.adapter(CurrentMarine::class.java, emptySet(), "current")

  private val nullableHourlyMarineAdapter: JsonAdapter<HourlyMarine?> =
      moshi.adapter(HourlyMarine::class.java, emptySet(), "hourly")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MarineResponse").append(')') }

  override fun fromJson(reader: JsonReader): MarineResponse {
    var latitude: Double? = null
    var longitude: Double? = null
    var current: CurrentMarine? = null
    var hourly: HourlyMarine? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null latitude, as in {"latitude": null}, throws immediately, and the
          // next branch applies the same rule to longitude.
          latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
              "latitude", reader)
        }
        1 -> {
          longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "longitude", reader)
        }
        2 -> current = nullableCurrentMarineAdapter.fromJson(reader)
        3 -> hourly = nullableHourlyMarineAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either coordinate never appeared, building fails with a missing-property error that names
    // it. current and hourly simply stay null.
    return MarineResponse(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        current = current,
        hourly = hourly
    )
  }

  override fun toJson(writer: JsonWriter, value_: MarineResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("current")
    nullableCurrentMarineAdapter.toJson(writer, value_.current)
    writer.name("hourly")
    nullableHourlyMarineAdapter.toJson(writer, value_.hourly)
    writer.endObject()
  }
}
