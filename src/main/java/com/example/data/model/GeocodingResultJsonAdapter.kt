/*
 * Converts GeocodingResult objects to and from JSON objects with twelve named keys, using Moshi.
 * fromJson reads the keys in any order into local nullable holders, skips unknown keys, and
 * records in mask0 which of five optional keys appeared. After the object closes, it checks the
 * four required values and builds the result. If all five optional keys were read, it calls the
 * plain constructor; otherwise it calls a cached reflective constructor that fills in defaults.
 * toJson writes every key in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class GeocodingResultJsonAdapter(moshi: Moshi) : JsonAdapter<GeocodingResult>() {
  /**
   * The position of each name here is the index that selectName returns, so this order must stay
   * in step with the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "latitude",
      "longitude", "country", "admin1", "admin2", "admin3", "population", "elevation",
      "feature_code", "country_code")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "latitude")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "country")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "population")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "elevation")

  @Volatile
  private var constructorRef: Constructor<GeocodingResult>? = null

  /**
   * The capacity 37 is the exact final length: 21 characters for the prefix, 15 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GeocodingResult").append(')')
  }

  override fun fromJson(reader: JsonReader): GeocodingResult {
    // Every holder starts as null, so after the loop a null required holder means its key never
    // appeared. A JSON null for a required key is rejected earlier, inside the loop.
    var id: Long? = null
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var country: String? = null
    var admin1: String? = null
    var admin2: String? = null
    var admin3: String? = null
    var population: Long? = null
    var elevation: Double? = null
    var feature_code: String? = null
    var country_code: String? = null
    // Starts with every bit set. The branches for admin3, population, elevation, feature_code and
    // country_code clear bits 7 to 11, the positions of those parameters, whenever their key is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key is read again and overwrites the holder, so its last value wins.
        0 -> {
          // id
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }

        2 -> {
          // latitude
          latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
              "latitude", reader)
        }

        3 -> {
          // longitude
          longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "longitude", reader)
        }

        // country, admin1 and admin2 accept null and never touch mask0, so an absent key and an
        // explicit null both leave them null.
        4 -> {
          // country
          country = nullableStringAdapter.fromJson(reader)
        }

        5 -> {
          // admin1
          admin1 = nullableStringAdapter.fromJson(reader)
        }

        6 -> {
          // admin2
          admin2 = nullableStringAdapter.fromJson(reader)
        }

        7 -> {
          // admin3
          admin3 = nullableStringAdapter.fromJson(reader)
          // 0x80 is bit 7, the position of admin3 in the parameter list. An explicit null still
          // clears the bit, so a sent null replaces any default.
          mask0 = mask0 and 0x00000080.inv()
        }

        8 -> {
          // population
          population = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }

        9 -> {
          // elevation
          elevation = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }

        10 -> {
          // feature_code
          feature_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }

        11 -> {
          // country_code
          country_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Together these consume the unrecognised name and its whole value, nested content
          // included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff07f has every bit set except bits 7 to 11, so it matches only when all five optional
    // keys were read. Example: without elevation, bit 9 stays set, mask0 is 0xfffff27f, and the
    // reflective branch runs.
    if (mask0 == 0xfffff07f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      // Mandatory parameter 'id' not found.
      val id = id ?: throw Util.missingProperty("id", "id", reader)
      // Mandatory parameter 'name' not found.
      val name = name ?: throw Util.missingProperty("name", "name", reader)
      // Mandatory parameter 'latitude' not found.
      val latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader)
      // Mandatory parameter 'longitude' not found.
      val longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
      @Suppress("UNCHECKED_CAST")
      return GeocodingResult(
        id = id,
        name = name,
        latitude = latitude,
        longitude = longitude,
        country = country,
        admin1 = admin1,
        admin2 = admin2,
        admin3 = admin3,
        population = population,
        elevation = elevation,
        feature_code = feature_code,
        country_code = country_code
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<GeocodingResult> = this.constructorRef ?:
        GeocodingResult::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType,
          String::class.java,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Long::class.javaObjectType,
          Double::class.javaObjectType,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Mandatory parameter 'id' not found.
      val id = id ?: throw Util.missingProperty("id", "id", reader)
      // Mandatory parameter 'name' not found.
      val name = name ?: throw Util.missingProperty("name", "name", reader)
      // Mandatory parameter 'latitude' not found.
      val latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader)
      // Mandatory parameter 'longitude' not found.
      val longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
      // Arguments follow the looked-up constructor's order: the twelve fields, then mask0, whose
      // set bits make the constructor use a parameter's default, then null for the marker
      // parameter.
      return localConstructor.newInstance(
        id,
        name,
        latitude,
        longitude,
        country,
        admin1,
        admin2,
        admin3,
        population,
        elevation,
        feature_code,
        country_code,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all twelve keys in a fixed order. Whether a null optional field appears as a null value
   * or is dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: GeocodingResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.name("admin1")
    nullableStringAdapter.toJson(writer, value_.admin1)
    writer.name("admin2")
    nullableStringAdapter.toJson(writer, value_.admin2)
    writer.name("admin3")
    nullableStringAdapter.toJson(writer, value_.admin3)
    writer.name("population")
    nullableLongAdapter.toJson(writer, value_.population)
    writer.name("elevation")
    nullableDoubleAdapter.toJson(writer, value_.elevation)
    writer.name("feature_code")
    nullableStringAdapter.toJson(writer, value_.feature_code)
    writer.name("country_code")
    nullableStringAdapter.toJson(writer, value_.country_code)
    writer.endObject()
  }
}
