/*
 * Converts CurrentWeather to and from a JSON object with ten named fields. fromJson walks the
 * object once. It matches each name against options by index, fills a local holder per field, and
 * tracks in mask0 whether pressure_msl, the only constructor parameter with a default, was seen.
 * It then builds the object through the plain constructor, or through a reflectively looked-up
 * constructor cached in constructorRef when that default is needed. toJson writes all ten fields
 * back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CurrentWeatherJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CurrentWeather>() {
  /**
   * Index order here must match the when branches in fromJson; selectName returns the position of
   * the matched name, or -1 when none matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("temperature_2m",
      "relative_humidity_2m", "apparent_temperature", "precipitation", "weather_code",
      "wind_speed_10m", "wind_direction_10m", "uv_index", "pressure_msl", "time")

  /**
   * temperature_2m uses a non-nullable adapter, so a JSON null for it is rejected in fromJson
   * rather than stored.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "temperature_2m")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "relative_humidity_2m")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "time")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "weather_code")

  /**
   * Set on the first parse that needs the default for pressure_msl and reused afterwards; volatile
   * so other threads see the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CurrentWeather>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CurrentWeather").append(')')
  }

  override fun fromJson(reader: JsonReader): CurrentWeather {
    var temperature_2m: Double? = null
    var relative_humidity_2m: Double? = null
    var apparent_temperature: Double? = null
    var precipitation: Double? = null
    var weather_code: Int? = null
    var wind_speed_10m: Double? = null
    var wind_direction_10m: Double? = null
    var uv_index: Double? = null
    var pressure_msl: Double? = null
    var time: String? = null
    // Every bit starts set, meaning "use the default"; only bit 8, the position of pressure_msl
    // among the parameters, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here, while a missing key is caught later by missingProperty.
        0 -> {
          // temperature_2m
          temperature_2m = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temperature_2m", "temperature_2m", reader)
        }
        1 -> {
          // relative_humidity_2m
          relative_humidity_2m = nullableDoubleAdapter.fromJson(reader)
        }
        2 -> {
          // apparent_temperature
          apparent_temperature = nullableDoubleAdapter.fromJson(reader)
        }
        3 -> {
          // precipitation
          precipitation = nullableDoubleAdapter.fromJson(reader)
        }
        4 -> {
          // weather_code
          weather_code = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
          // wind_speed_10m
          wind_speed_10m = nullableDoubleAdapter.fromJson(reader)
        }
        6 -> {
          // wind_direction_10m
          wind_direction_10m = nullableDoubleAdapter.fromJson(reader)
        }
        7 -> {
          // uv_index
          uv_index = nullableDoubleAdapter.fromJson(reader)
        }
        8 -> {
          // pressure_msl
          pressure_msl = nullableDoubleAdapter.fromJson(reader)
          // Clears bit 8 even when the value is null, so an explicit null is kept instead of
          // replaced by the default; for example, -1 becomes 0xFFFFFEFF.
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> time = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    // The closing brace must be consumed before construction so the reader ends past this object.
    reader.endObject()
    // True only if pressure_msl appeared in the input; a payload without it leaves mask0 at -1 and
    // takes the reflective branch.
    if (mask0 == 0xFFFFFEFF.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CurrentWeather(
          temperature_2m = temperature_2m ?: throw Util.missingProperty("temperature_2m", "temperature_2m", reader),
          relative_humidity_2m = relative_humidity_2m,
          apparent_temperature = apparent_temperature,
          precipitation = precipitation,
          weather_code = weather_code,
          wind_speed_10m = wind_speed_10m,
          wind_direction_10m = wind_direction_10m,
          uv_index = uv_index,
          pressure_msl = pressure_msl,
          time = time
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          CurrentWeather::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask tells this constructor which arguments to replace with their defaults, and the
      // trailing null fills the marker parameter; with mask0 = -1, pressure_msl receives its
      // default of null.
      return localConstructor.newInstance(
          temperature_2m ?: throw Util.missingProperty("temperature_2m", "temperature_2m", reader),
          relative_humidity_2m,
          apparent_temperature,
          precipitation,
          weather_code,
          wind_speed_10m,
          wind_direction_10m,
          uv_index,
          pressure_msl,
          time,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field name, including those whose value is null.
   */
  override fun toJson(writer: JsonWriter, value_: CurrentWeather?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("temperature_2m")
    doubleAdapter.toJson(writer, value_.temperature_2m)
    writer.name("relative_humidity_2m")
    nullableDoubleAdapter.toJson(writer, value_.relative_humidity_2m)
    writer.name("apparent_temperature")
    nullableDoubleAdapter.toJson(writer, value_.apparent_temperature)
    writer.name("precipitation")
    nullableDoubleAdapter.toJson(writer, value_.precipitation)
    writer.name("weather_code")
    nullableIntAdapter.toJson(writer, value_.weather_code)
    writer.name("wind_speed_10m")
    nullableDoubleAdapter.toJson(writer, value_.wind_speed_10m)
    writer.name("wind_direction_10m")
    nullableDoubleAdapter.toJson(writer, value_.wind_direction_10m)
    writer.name("uv_index")
    nullableDoubleAdapter.toJson(writer, value_.uv_index)
    writer.name("pressure_msl")
    nullableDoubleAdapter.toJson(writer, value_.pressure_msl)
    writer.name("time")
    nullableStringAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
