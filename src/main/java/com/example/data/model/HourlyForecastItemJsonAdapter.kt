/*
 * Converts HourlyForecastItem objects to and from JSON with Moshi. fromJson collects the six keys
 * into nullable holders and skips unknown names. It clears mask bits for the two wind keys when it
 * sees them, then checks that the four required values are present. It builds the item directly
 * when both wind keys appeared, and otherwise uses a cached reflective constructor so that absent
 * wind values take their declared defaults. toJson writes every field in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class HourlyForecastItemJsonAdapter(moshi: Moshi) : JsonAdapter<HourlyForecastItem>() {
  /**
   * Each name's position is the index selectName returns and must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timeLabel", "temperature",
      "rainProb", "weatherCode", "windSpeedKnots", "windDirectionDegrees")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "timeLabel")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "temperature")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "rainProb")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "windSpeedKnots")

  @Volatile
  private var constructorRef: Constructor<HourlyForecastItem>? = null

  /**
   * The capacity 40 is the exact length: 21 characters of prefix, 18 of class name, and 1
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HourlyForecastItem").append(')')
  }

  override fun fromJson(reader: JsonReader): HourlyForecastItem {
    var timeLabel: String? = null
    var temperature: Double? = null
    var rainProb: Int? = null
    var weatherCode: Int? = null
    var windSpeedKnots: Double? = null
    var windDirectionDegrees: Double? = null
    // All bits start set; only bits 4 and 5, the positions of windSpeedKnots and
    // windDirectionDegrees, are ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the four required keys throws immediately rather than reaching
        // the missing-property checks.
        0 -> {
          // timeLabel
          timeLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeLabel",
              "timeLabel", reader)
        }

        1 -> {
          // temperature
          temperature = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temperature",
              "temperature", reader)
        }

        2 -> {
          // rainProb
          rainProb = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rainProb", "rainProb",
              reader)
        }

        3 -> {
          // weatherCode
          weatherCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weatherCode",
              "weatherCode", reader)
        }

        4 -> {
          // windSpeedKnots
          windSpeedKnots = nullableDoubleAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so a sent null is kept rather than
          // replaced by the default.
          mask0 = mask0 and 0x00000010.inv()
        }

        5 -> {
          // windDirectionDegrees
          windDirectionDegrees = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffcf has every bit set except 4 and 5. Example: if only windSpeedKnots was read, mask0
    // is 0xffffffef, so this test fails and windDirectionDegrees takes its default of null.
    if (mask0 == 0xffffffcf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return HourlyForecastItem(
        timeLabel = timeLabel ?: throw Util.missingProperty("timeLabel", "timeLabel", reader),
        temperature = temperature ?: throw Util.missingProperty("temperature", "temperature", reader),
        rainProb = rainProb ?: throw Util.missingProperty("rainProb", "rainProb", reader),
        weatherCode = weatherCode ?: throw Util.missingProperty("weatherCode", "weatherCode",
            reader),
        windSpeedKnots = windSpeedKnots,
        windDirectionDegrees = windDirectionDegrees
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<HourlyForecastItem> = this.constructorRef ?:
        HourlyForecastItem::class.java.getDeclaredConstructor(
          String::class.java,
          Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Missing required keys throw here before the call. mask0 is passed after the six fields,
      // and null fills the marker parameter.
      return localConstructor.newInstance(
        timeLabel ?: throw Util.missingProperty("timeLabel", "timeLabel", reader),
        temperature ?: throw Util.missingProperty("temperature", "temperature", reader),
        rainProb ?: throw Util.missingProperty("rainProb", "rainProb", reader),
        weatherCode ?: throw Util.missingProperty("weatherCode", "weatherCode", reader),
        windSpeedKnots,
        windDirectionDegrees,
        mask0,
        null
      )
    }
  }

  /**
   * A null item throws instead of being written; the nullable wind fields go through
   * nullableDoubleAdapter.
   */
  override fun toJson(writer: JsonWriter, value_: HourlyForecastItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeLabel")
    stringAdapter.toJson(writer, value_.timeLabel)
    writer.name("temperature")
    doubleAdapter.toJson(writer, value_.temperature)
    writer.name("rainProb")
    intAdapter.toJson(writer, value_.rainProb)
    writer.name("weatherCode")
    intAdapter.toJson(writer, value_.weatherCode)
    writer.name("windSpeedKnots")
    nullableDoubleAdapter.toJson(writer, value_.windSpeedKnots)
    writer.name("windDirectionDegrees")
    nullableDoubleAdapter.toJson(writer, value_.windDirectionDegrees)
    writer.endObject()
  }
}
