/*
 * Reads and writes HourlyWeather as a JSON object of seven list fields, using one Moshi adapter
 * per list element type. fromJson collects the fields in any order and records in a bit mask
 * whether pressure_msl appeared. When it did, fromJson calls the plain constructor. When it did
 * not, fromJson calls the constructor Kotlin adds for default arguments, which it finds by
 * reflection and caches. toJson writes all seven keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HourlyWeatherJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HourlyWeather>() {
  /**
   * The position of each name here is the number selectName returns, so this order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time", "temperature_2m",
      "precipitation_probability", "weather_code", "wind_speed_10m", "wind_direction_10m",
      "pressure_msl")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "time")

  /**
   * Shared by all four Double list fields: temperature_2m, wind_speed_10m, wind_direction_10m and
   * pressure_msl.
   */
  private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
      emptySet(), "temperature_2m")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "precipitation_probability")

  @Volatile
  private var constructorRef: Constructor<HourlyWeather>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("HourlyWeather").append(')') }

  override fun fromJson(reader: JsonReader): HourlyWeather {
    var time: List<String>? = null
    var temperature_2m: List<Double>? = null
    var precipitation_probability: List<Int>? = null
    var weather_code: List<Int>? = null
    var wind_speed_10m: List<Double>? = null
    var wind_direction_10m: List<Double>? = null
    var pressure_msl: List<Double>? = null
    // Starts with all bits set. Bit 6 (0x40) stands for pressure_msl, the seventh constructor
    // parameter, and it stays set only when that key never appears, which means the default
    // applies.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> time = nullableListOfStringAdapter.fromJson(reader)
        1 -> temperature_2m = nullableListOfDoubleAdapter.fromJson(reader)
        2 -> precipitation_probability = nullableListOfIntAdapter.fromJson(reader)
        3 -> weather_code = nullableListOfIntAdapter.fromJson(reader)
        4 -> wind_speed_10m = nullableListOfDoubleAdapter.fromJson(reader)
        5 -> wind_direction_10m = nullableListOfDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        6 -> {
          pressure_msl = nullableListOfDoubleAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // given rather than defaulted.
          mask0 = mask0 and 0x40.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffbf is -1 with only bit 6 cleared, meaning pressure_msl was present and every
    // argument is known. For example, with pressure_msl missing, mask0 stays -1 and this test
    // fails.
    if (mask0 == 0xffffffbf.toInt()) {
      return HourlyWeather(
          time = time,
          temperature_2m = temperature_2m,
          precipitation_probability = precipitation_probability,
          weather_code = weather_code,
          wind_speed_10m = wind_speed_10m,
          wind_direction_10m = wind_direction_10m,
          pressure_msl = pressure_msl
      )
    }
    // The signature is the seven lists, then the Int mask, then the marker type; the lookup runs
    // only while constructorRef is still null.
    val localConstructor: Constructor<HourlyWeather> = this.constructorRef ?:
        HourlyWeather::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Set bits in mask0 tell the constructor which parameters to fill with their defaults, and the
    // trailing null fills the marker slot.
    return localConstructor.newInstance(
        time,
        temperature_2m,
        precipitation_probability,
        weather_code,
        wind_speed_10m,
        wind_direction_10m,
        pressure_msl,
        mask0,
        null
    )
  }

  /**
   * Rejects a null value; otherwise it writes every key, pressure_msl included, in the same order
   * as options.
   */
  override fun toJson(writer: JsonWriter, value_: HourlyWeather?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    nullableListOfStringAdapter.toJson(writer, value_.time)
    writer.name("temperature_2m")
    nullableListOfDoubleAdapter.toJson(writer, value_.temperature_2m)
    writer.name("precipitation_probability")
    nullableListOfIntAdapter.toJson(writer, value_.precipitation_probability)
    writer.name("weather_code")
    nullableListOfIntAdapter.toJson(writer, value_.weather_code)
    writer.name("wind_speed_10m")
    nullableListOfDoubleAdapter.toJson(writer, value_.wind_speed_10m)
    writer.name("wind_direction_10m")
    nullableListOfDoubleAdapter.toJson(writer, value_.wind_direction_10m)
    writer.name("pressure_msl")
    nullableListOfDoubleAdapter.toJson(writer, value_.pressure_msl)
    writer.endObject()
  }
}
