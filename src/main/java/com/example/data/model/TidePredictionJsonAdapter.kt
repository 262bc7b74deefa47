/*
 * Converts TidePrediction to and from JSON objects with Moshi, handing each property to a typed
 * adapter built once in the constructor. Reading matches keys against a fixed name list, fills
 * local variables, and records in a bit mask which defaultable properties (indices 5 to 12) were
 * seen. When all of them were seen, the primary constructor is called. Otherwise the Kotlin
 * synthetic defaults constructor is found once by reflection, cached, and given the mask so that
 * missing ones take their defaults. Writing emits all thirteen keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TidePredictionJsonAdapter(moshi: Moshi) : JsonAdapter<TidePrediction>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches and
   * the mask bits in fromJson depend on this exact order, and reordering it means changing both.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("currentHeight", "isRising", "nextHighTide", "nextLowTide",
      "hourlyTides", "sunrise", "sunset", "transit", "dayLength", "puerto", "fuente", "localEvents",
      "portDistanceKm")

  /**
   * The third argument is the property name Moshi uses in its error messages, and one adapter
   * instance serves every property of that type, as stringAdapter does for both tide times.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "currentHeight")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isRising")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nextHighTide")

  private val listOfTideItemAdapter: JsonAdapter<List<TideItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TideItem::class.java), emptySet(),
      "hourlyTides")

  /**
   * Unlike stringAdapter, this adapter's result is typed nullable, so the optional text properties
   * keep a JSON null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sunrise")

  private val listOfTideEventAdapter: JsonAdapter<List<TideEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TideEvent::class.java),
      emptySet(), "localEvents")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "portDistanceKm")

  /**
   * Set on the first read that needs defaults and reused after that; volatile so a lookup made on
   * one thread is visible to others, though concurrent first reads may each repeat it.
   */
  @Volatile
  private var constructorRef: Constructor<TidePrediction>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TidePrediction").append(')') }

  override fun fromJson(reader: JsonReader): TidePrediction {
    var currentHeight: Double? = null
    var isRising: Boolean? = null
    var nextHighTide: String? = null
    var nextLowTide: String? = null
    var hourlyTides: List<TideItem>? = null
    var sunrise: String? = null
    var sunset: String? = null
    var transit: String? = null
    var dayLength: String? = null
    var puerto: String? = null
    var fuente: String? = null
    var localEvents: List<TideEvent>? = null
    var portDistanceKm: Double? = null
    // Starts with every bit set, and each defaultable property found clears bit (1 shl index), so
    // a bit that is still set means that key was absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentHeight = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("currentHeight", "currentHeight", reader)
        }
        1 -> {
          isRising = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isRising", "isRising", reader)
        }
        2 -> {
          nextHighTide = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("nextHighTide", "nextHighTide", reader)
        }
        3 -> {
          nextLowTide = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("nextLowTide", "nextLowTide", reader)
        }
        4 -> {
          hourlyTides = listOfTideItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hourlyTides", "hourlyTides", reader)
        }
        // An explicit JSON null still clears the bit, so null is passed on instead of the
        // property's default.
        5 -> {
          sunrise = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 5).inv()
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          sunset = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 6).inv()
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          transit = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 7).inv()
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          dayLength = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 8).inv()
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          puerto = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 9).inv()
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          fuente = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 10).inv()
          mask0 = mask0 and 0x00000400.inv()
        }
        // localEvents gets its default when the key is absent, but an explicit null is rejected
        // because its adapter result must be non-null.
        11 -> {
          localEvents = listOfTideEventAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("localEvents", "localEvents", reader)
          // $mask = $mask and (1 shl 11).inv()
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          portDistanceKm = nullableDoubleAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 12).inv()
          mask0 = mask0 and 0x00001000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, which keeps
          // the reader aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe01f has bits 5 to 12 cleared, so it matches only when all eight defaultable keys
    // appeared. For example, a payload lacking only sunset leaves bit 6 set, gives 0xffffe05f, and
    // takes the reflective branch.
    if (mask0 == 0xffffe01f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TidePrediction(
          currentHeight = currentHeight?: throw Util.missingProperty("currentHeight",
              "currentHeight", reader),
          isRising = isRising?: throw Util.missingProperty("isRising", "isRising", reader),
          nextHighTide = nextHighTide?: throw Util.missingProperty("nextHighTide", "nextHighTide",
              reader),
          nextLowTide = nextLowTide?: throw Util.missingProperty("nextLowTide", "nextLowTide",
              reader),
          hourlyTides = hourlyTides?: throw Util.missingProperty("hourlyTides", "hourlyTides",
              reader),
          sunrise = sunrise,
          sunset = sunset,
          transit = transit,
          dayLength = dayLength,
          puerto = puerto,
          fuente = fuente,
          localEvents = localEvents as List<TideEvent>,
          portDistanceKm = portDistanceKm
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TidePrediction> = this.constructorRef ?:
          TidePrediction::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          List::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments follow the parameter types listed above, ending with the mask and the marker.
      // For each mask bit still set, the synthetic constructor ignores the null passed and uses
      // the default, while missing required properties still throw missingProperty first.
      return localConstructor.newInstance(
          currentHeight ?: throw Util.missingProperty("currentHeight", "currentHeight", reader),
          isRising ?: throw Util.missingProperty("isRising", "isRising", reader),
          nextHighTide ?: throw Util.missingProperty("nextHighTide", "nextHighTide", reader),
          nextLowTide ?: throw Util.missingProperty("nextLowTide", "nextLowTide", reader),
          hourlyTides ?: throw Util.missingProperty("hourlyTides", "hourlyTides", reader),
          sunrise,
          sunset,
          transit,
          dayLength,
          puerto,
          fuente,
          localEvents,
          portDistanceKm,
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * Writes every key in options order. Null optional values go to the nullable adapters, and
   * whether those keys then appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TidePrediction?) {
    // Only wrapping with nullSafe() lets a null TidePrediction be written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentHeight")
    doubleAdapter.toJson(writer, value_.currentHeight)
    writer.name("isRising")
    booleanAdapter.toJson(writer, value_.isRising)
    writer.name("nextHighTide")
    stringAdapter.toJson(writer, value_.nextHighTide)
    writer.name("nextLowTide")
    stringAdapter.toJson(writer, value_.nextLowTide)
    writer.name("hourlyTides")
    listOfTideItemAdapter.toJson(writer, value_.hourlyTides)
    writer.name("sunrise")
    nullableStringAdapter.toJson(writer, value_.sunrise)
    writer.name("sunset")
    nullableStringAdapter.toJson(writer, value_.sunset)
    writer.name("transit")
    nullableStringAdapter.toJson(writer, value_.transit)
    writer.name("dayLength")
    nullableStringAdapter.toJson(writer, value_.dayLength)
    writer.name("puerto")
    nullableStringAdapter.toJson(writer, value_.puerto)
    writer.name("fuente")
    nullableStringAdapter.toJson(writer, value_.fuente)
    writer.name("localEvents")
    listOfTideEventAdapter.toJson(writer, value_.localEvents)
    writer.name("portDistanceKm")
    nullableDoubleAdapter.toJson(writer, value_.portDistanceKm)
    writer.endObject()
  }
}
