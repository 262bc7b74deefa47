/*
 * Reads and writes WeatherResponse JSON by hand on Moshi's streaming API. fromJson matches each
 * key against options by index and keeps the last value seen for each field. Latitude and
 * longitude are required, while elevation and the three nested blocks stay null when absent. The
 * nested objects go to adapters fetched once from the Moshi instance at construction.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WeatherResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WeatherResponse>() {
  /**
   * Index order here must match the when branches in fromJson: latitude 0 through daily 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude",
      "elevation", "current", "hourly", "daily")

  /**
   * Primitive double, so a JSON null or a missing latitude or longitude fails the read instead of
   * giving a default.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "latitude")

  /**
   * A boxed Double, so elevation may be JSON null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "elevation")

  private val nullableCurrentWeatherAdapter: JsonAdapter<CurrentWeather?> =
      moshi.adapter(CurrentWeather::class.java, emptySet(), "current")

  private val nullableHourlyWeatherAdapter: JsonAdapter<HourlyWeather?> =
      moshi.adapter(HourlyWeather::class.java, emptySet(), "hourly")

  private val nullableDailyWeatherAdapter: JsonAdapter<DailyWeather?> =
      moshi.adapter(DailyWeather::class.java, emptySet(), "daily")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WeatherResponse").append(')') }

  override fun fromJson(reader: JsonReader): WeatherResponse {
    var latitude: Double? = null
    var longitude: Double? = null
    var elevation: Double? = null
    var current: CurrentWeather? = null
    var hourly: HourlyWeather? = null
    var daily: DailyWeather? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index in options of the matched key, or -1 for any other key; a key
      // seen twice keeps the later value.
      when (reader.selectName(options)) {
        0 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", reader)
        1 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", reader)
        2 -> elevation = nullableDoubleAdapter.fromJson(reader)
        3 -> current = nullableCurrentWeatherAdapter.fromJson(reader)
        4 -> hourly = nullableHourlyWeatherAdapter.fromJson(reader)
        5 -> daily = nullableDailyWeatherAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The defaulted fields default to null, so an absent key and a JSON null give the same value.
    return WeatherResponse(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        elevation = elevation,
        current = current,
        hourly = hourly,
        daily = daily
    )
  }

  /**
   * Writes all six names in a fixed order; whether null fields appear as JSON null depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: WeatherResponse?) {
    if (value_ == null) {
      // A null top-level value is refused; wrapping the adapter with nullSafe() writes JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("elevation")
    nullableDoubleAdapter.toJson(writer, value_.elevation)
    writer.name("current")
    nullableCurrentWeatherAdapter.toJson(writer, value_.current)
    writer.name("hourly")
    nullableHourlyWeatherAdapter.toJson(writer, value_.hourly)
    writer.name("daily")
    nullableDailyWeatherAdapter.toJson(writer, value_.daily)
    writer.endObject()
  }
}
