/*
 * Converts WeatherCurrentCachePayload to and from a JSON object with keys "current" and
 * "elevation". fromJson records in a bit mask whether the elevation key appeared. If it did, the
 * primary constructor is called directly; otherwise a reflective constructor that takes the mask
 * lets the class apply its own default for elevation. That constructor is looked up once and
 * cached in a volatile field, and writing always emits both keys.
 */
package com.example.data.cache

import com.example.data.model.CurrentWeather
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WeatherCurrentCachePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<WeatherCurrentCachePayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("current", "elevation")

  private val currentWeatherAdapter: JsonAdapter<CurrentWeather> =
      moshi.adapter(CurrentWeather::class.java, emptySet(), "current")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "elevation")

  /**
   * Concurrent first reads may each look up the constructor and store the same result.
   */
  @Volatile
  private var constructorRef: Constructor<WeatherCurrentCachePayload>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WeatherCurrentCachePayload").append(')')
    }

  override fun fromJson(reader: JsonReader): WeatherCurrentCachePayload {
    var current: CurrentWeather? = null
    var elevation: Double? = null
    // Starting at -1 sets every bit, which marks every defaulted parameter as unset; bit 1 tracks
    // elevation.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> current = currentWeatherAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("current", "current", reader)
        1 -> {
          elevation = nullableDoubleAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -3 means elevation was present, so no default is needed and the normal constructor
    // suffices.
    if (mask0 == -3) {
      return WeatherCurrentCachePayload(
          current = current ?: throw Util.missingProperty("current", "current", reader),
          elevation = elevation
      )
    }
    // The looked-up signature is current, elevation, the int mask, and the marker type, which is
    // passed as null below.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<WeatherCurrentCachePayload> = this.constructorRef ?:
        WeatherCurrentCachePayload::class.java.getDeclaredConstructor(CurrentWeather::class.java,
        Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // With the mask still -1, the constructor uses elevation's default of null instead of the
    // passed value.
    return localConstructor.newInstance(
        current ?: throw Util.missingProperty("current", "current", reader),
        elevation,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WeatherCurrentCachePayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current")
    currentWeatherAdapter.toJson(writer, value_.current)
    writer.name("elevation")
    nullableDoubleAdapter.toJson(writer, value_.elevation)
    writer.endObject()
  }
}
